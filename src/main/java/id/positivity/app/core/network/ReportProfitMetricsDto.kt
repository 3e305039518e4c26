/*
 * Holds five serializable profit figures; each defaults to 0.0, so any field absent from the input
 * decodes as zero.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportProfitMetricsDto(
    val gross_profit: Double = 0.0,
    val net_profit: Double = 0.0,
    val cost_of_goods_sold: Double = 0.0,
    val operating_expenses: Double = 0.0,
    val margin_percentage: Double = 0.0
)
