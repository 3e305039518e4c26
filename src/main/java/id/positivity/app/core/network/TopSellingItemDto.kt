/*
 * Serializable record pairing a menu_name with an integer qty and a Double revenue.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class TopSellingItemDto(
    val menu_name: String,
    val qty: Int,
    val revenue: Double,
)
