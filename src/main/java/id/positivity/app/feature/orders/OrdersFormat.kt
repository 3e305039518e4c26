/*
 * Turns order data from the network layer into display text: timestamps, service types, item
 * counts, status labels and payment labels. The label functions map known codes to fixed text and
 * otherwise capitalise the raw code, some also turning underscores into spaces.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.OrderItemDto
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Uses the Indonesian locale for month names and a dot between hour and minute, as in 14.30.
 */
private val orderDateTimeFmt: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMM yyyy, HH.mm", Locale("in", "ID"))

fun formatOrderDateTime(iso: String?): String {
    if (iso.isNullOrBlank()) return "—"
    return runCatching { OffsetDateTime.parse(iso).format(orderDateTimeFmt) }
        .getOrElse {
            // Fallback: strip the offset and parse as local date-time
            runCatching {
                // Drops everything from the first 'Z' or '+'. If the remainder still does not
                // parse as a local date-time, the raw input is returned unchanged.
                val local = iso.substringBefore('Z').substringBefore('+')
                LocalDateTime.parse(local).format(orderDateTimeFmt)
            }.getOrElse { iso }
        }
}

/**
 * Matching here is case-sensitive, unlike the status helpers.
 */
fun formatServiceType(serviceType: String?): String = when (serviceType) {
    "dine_in" -> "Dine In"
    "takeaway" -> "Takeaway"
    null -> "—"
    else -> serviceType.replaceFirstChar { it.uppercase() }
}

fun orderItemCount(items: List<OrderItemDto>): Int = items.sumOf { it.qty }

/**
 * Prefers the sum of item quantities. Only when that sum is zero or less, for example with no
 * items, does it fall back to items_qty_sum, then to 0.
 */
fun orderItemQtyTotal(order: OrderDto): Int {
    val fromItems = orderItemCount(order.items)
    if (fromItems > 0) return fromItems
    return order.items_qty_sum ?: 0
}

/**
 * Matching ignores case, but the fallback capitalises the original string, so 'PARTIAL' stays
 * 'PARTIAL' and 'partial' becomes 'Partial'.
 */
fun paymentStatusLabel(status: String): String = when (status.lowercase()) {
    "paid" -> "Paid"
    "pending" -> "Pending"
    "cancelled" -> "Cancelled"
    "failed" -> "Failed"
    "refunded" -> "Refunded"
    else -> status.replaceFirstChar { it.uppercase() }
}

fun orderStatusLabel(status: String): String = when (status.lowercase()) {
    "pending" -> "Pending"
    "preparing" -> "Preparing"
    "ready" -> "Ready"
    "completed" -> "Completed"
    "cancelled" -> "Cancelled"
    else -> status.replace('_', ' ').replaceFirstChar { it.uppercase() }
}

fun formatPaymentMethod(method: String): String = when (method.lowercase()) {
    "cash" -> "Tunai"
    "qris" -> "QRIS"
    "debit" -> "Debit"
    "credit_card" -> "Kartu kredit"
    "transfer" -> "Transfer"
    else -> method.replace('_', ' ').replaceFirstChar { it.uppercase() }
}
