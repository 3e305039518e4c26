/*
 * Holds one order decoded with kotlinx.serialization, including its status strings, monetary
 * totals, line items, cashier and branch details, and timestamps kept as raw strings.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * When a key is absent, decoding falls back to these defaults: statuses become "pending" and
 * "unpaid", amounts become 0.0 and items becomes an empty list. Only id lacks a default, so every
 * payload must include it.
 */
@Serializable
data class OrderDto(
    val id: Long,
    val invoice_number: String? = null,
    val client_mutation_id: String? = null,
    val order_status: String = "pending",
    val payment_status: String = "unpaid",
    val fulfillment_status: String? = null,
    val service_type: String? = null,
    val subtotal: Double = 0.0,
    val discount_amount: Double = 0.0,
    val tax_amount: Double = 0.0,
    val service_amount: Double = 0.0,
    val grand_total: Double = 0.0,
    val notes: String? = null,
    val customer_name: String? = null,
    val table_number: String? = null,
    val table_id: Long? = null,
    val member_id: Long? = null,
    val items_qty_sum: Int? = null,
    val items: List<OrderItemDto> = emptyList(),
    val cashier: OrderPersonDto? = null,
    val branch: OrderPersonDto? = null,
    val created_at: String? = null,
    val paid_at: String? = null,
)
