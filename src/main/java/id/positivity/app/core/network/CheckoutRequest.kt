/*
 * Holds the checkout payload of a mutation id, payment method and items, plus optional customer,
 * table and discount fields.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so renaming one changes the field name.
 */
@Serializable
data class CheckoutRequest(
    val client_mutation_id: String,
    val payment_method: String,
    val branch_id: Long? = null,
    val customer_name: String? = null,
    val member_id: Long? = null,
    val table_number: String? = null,
    val table_id: Long? = null,
    val service_type: String = "dine_in",
    val notes: String? = null,
    val discount_amount: Double = 0.0,
    val items: List<CheckoutItemRequest>,
)
