/*
 * Models a decoded sales report: its period, summary metrics, per-day sales and top-selling items.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys as written; absent list fields decode as empty lists.
 */
@Serializable
data class ReportSalesDto(
    val period: ReportPeriodDto,
    val summary: ReportSalesMetricsDto,
    val by_day: List<SalesByDayDto> = emptyList(),
    val top_items: List<TopSellingItemDto> = emptyList(),
)
