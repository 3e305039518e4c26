// Stands in for the app's REST server: OrdersApi's order list (page, per_page, today, date_from/date_to,
// status = payment status, search by invoice or customer; newest first), one order, cancel and delete
// (owner only), and PaymentsApi's payments of an order, all answered from the orders that checkout stored.
package id.positivity.stubs

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun StubServer.ordersRoutes() {
    fun StubRequest.order(id: Long = id()) = store.orders.firstOrNull { it.id == id } ?: fail(404, "Order not found.")

    route("GET", "orders") {
        requirePermission("orders.access")
        val today = q("today")?.toBooleanStrictOrNull() == true
        val from = q("date_from")?.let(LocalDate::parse)
        val to = q("date_to")?.let(LocalDate::parse)
        val status = q("status")
        val search = q("search")
        val rows = store.orders.filter { o ->
            (!today || o.date == store.today()) && (from == null || o.date >= from) && (to == null || o.date <= to) &&
                (status == null || o.paymentStatus == status) && matches(search, o.invoiceNumber, o.customerName)
        }.sortedWith(compareByDescending<StubOrder> { it.createdAt }.thenByDescending { it.id })
        ok(page(rows, store::orderJson))
    }
    route("GET", "orders/{id}") {
        requirePermission("orders.access")
        ok(store.orderJson(order()))
    }
    route("POST", "orders/{id}/cancel") {
        requirePermission("orders.access")
        val o = order()
        if (o.orderStatus == "cancelled") fail(422, "The order is already cancelled.")
        o.orderStatus = "cancelled"
        o.paymentStatus = "cancelled"
        store.payments.filter { it.order_id == o.id }.forEach { it.status = "cancelled" }
        ok(store.orderJson(o), "Order cancelled.")
    }
    route("DELETE", "orders/{id}") {
        if (me.role.system_key != "owner") fail(403, "This action is unauthorized.")
        val o = order()
        store.orders -= o
        store.payments.removeAll { it.order_id == o.id }
        ok(message = "Order deleted.")
    }
    route("GET", "payments/{orderId}") {
        requirePermission("orders.access")
        val o = order(id("orderId"))
        ok(buildJsonObject {
            put("order_id", o.id)
            put("payments", JsonArray(store.payments.filter { it.order_id == o.id }.map { it.toJson() }))
        })
    }
}
