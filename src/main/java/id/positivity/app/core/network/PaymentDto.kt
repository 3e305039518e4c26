/*
 * Holds one serialized payment; only id, payment_method and status are required, and absent keys
 * decode to 0.0 or null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDto(
    val id: Long,
    val order_id: Long? = null,
    val payment_method: String,
    val status: String,
    val gross_amount: Double = 0.0,
    val fee_amount: Double? = null,
    val net_amount: Double? = null,
    val paid_at: String? = null,
)
