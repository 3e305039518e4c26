/*
 * Holds a sales report's totals, decoded with kotlinx.serialization; property names are the
 * snake_case JSON keys.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Absent money fields and orders_count decode as zero, but absent item and customer counts stay
 * null.
 */
@Serializable
data class ReportSalesMetricsDto(
    val total: Double = 0.0,
    val orders_count: Int = 0,
    val items_sold: Int? = null,
    val customers_count: Int? = null,
    val average_order: Double = 0.0,
    val subtotal: Double = 0.0,
    val tax: Double = 0.0,
    val service_charge: Double = 0.0,
    val discount: Double = 0.0,
)
