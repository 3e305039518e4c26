/*
 * Holds closing-report figures for kotlinx.serialization; each field defaults to zero, so absent
 * JSON keys decode as zero.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportClosingMetricsDto(
    val days_closed: Int = 0,
    val snapshot_sales: Double = 0.0,
    val snapshot_expense: Double = 0.0,
    val snapshot_profit: Double = 0.0,
    val snapshot_cash: Double = 0.0,
    val snapshot_qris: Double = 0.0
)
