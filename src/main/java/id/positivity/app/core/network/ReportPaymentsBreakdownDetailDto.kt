/*
 * Decoded payment breakdown with three amounts, a total and a string-keyed map of
 * PaymentMethodRowDto; missing JSON fields become zero or empty.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportPaymentsBreakdownDetailDto(
    val cash: Double = 0.0,
    val qris: Double = 0.0,
    val transfer: Double = 0.0,
    val total: Double = 0.0,
    val by_method: Map<String, PaymentMethodRowDto> = emptyMap(),
)
