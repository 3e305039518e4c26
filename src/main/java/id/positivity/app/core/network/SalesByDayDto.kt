package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** Penjualan per hari. */
@Serializable
data class SalesByDayDto(
    val date: String,
    val total: Double,
    val orders_count: Int,
)
