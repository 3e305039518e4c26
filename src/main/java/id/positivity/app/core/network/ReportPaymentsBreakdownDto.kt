/*
 * Holds cash, QRIS, transfer and total amounts, each decoding as zero when absent.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportPaymentsBreakdownDto(
    val cash: Double = 0.0,
    val qris: Double = 0.0,
    val transfer: Double = 0.0,
    val total: Double = 0.0
)
