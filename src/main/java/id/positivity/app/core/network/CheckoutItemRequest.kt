/*
 * Describes one checkout line for serialization: menu id, quantity, optional unit price and notes.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutItemRequest(
    val menu_id: Long,
    val qty: Int,
    val unit_price: Double? = null,
    val notes: String? = null,
)
