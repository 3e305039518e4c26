/*
 * Holds one order line decoded from or encoded to JSON, using each property name as its key.
 */
package id.positivity.app.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults: qty becomes 1 and amounts become 0.0. Subtotal is kept as given
 * and is not derived from qty and price.
 */
@Serializable
data class OrderItemDto(
    @SerialName("id")
    val id: Long? = null,
    val menu_id: Long? = null,
    val menu_name: String? = null,
    val name: String? = null,
    val category_name: String? = null,
    val qty: Int = 1,
    val price: Double = 0.0,
    val subtotal: Double = 0.0,
    val notes: String? = null
)
