// Stands in for the app's REST server: PosApi's menu catalog and checkout. A checkout stores the order
// with its items, totals (tax and service from the settings) and payment; it is idempotent on
// client_mutation_id, answering a repeat with the same order and replayed=true.
package id.positivity.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.int
import kotlinx.serialization.json.contentOrNull

val paymentMethods = listOf("cash", "qris", "transfer", "debit", "bon")

fun StubServer.posRoutes() {
    route("GET", "menus/catalog") {
        ok(JsonArray(store.menuCategories.filter { it.is_active }.map { c ->
            JsonObject(c.toJson().jsonObject + ("menus" to JsonArray(
                store.menus.filter { it.category_id == c.id && it.is_active }.map { store.menuJson(it) },
            )))
        }))
    }
    route("POST", "orders/checkout") {
        requirePermission("pos.access")
        val mutationId = str("client_mutation_id") ?: fail(422, "The client mutation id field is required.")
        store.orders.firstOrNull { it.clientMutationId == mutationId }?.let {
            return@route ok(buildJsonObject {
                put("order", store.orderJson(it))
                put("replayed", true)
            }, "Order already recorded.")
        }
        val method = str("payment_method")
        if (method !in paymentMethods) fail(422, "The selected payment method is invalid.")
        val rows = json["items"]?.jsonArray.orEmpty()
        if (rows.isEmpty()) fail(422, "The items field is required.")
        val items = rows.map { row ->
            val o = row.jsonObject
            val menuId = o.getValue("menu_id").jsonPrimitive.long
            val menu = store.menus.firstOrNull { it.id == menuId && it.is_active }
                ?: fail(422, "Menu $menuId is not available.")
            val qty = o["qty"]?.jsonPrimitive?.int ?: 1
            if (qty < 1) fail(422, "The quantity must be at least 1.")
            StubOrderItem(
                store.newId(), menu.id, menu.name, store.menuCategories.firstOrNull { it.id == menu.category_id }?.name,
                qty, menu.price, menu.price * qty, o["notes"]?.jsonPrimitive?.contentOrNull,
            )
        }
        val subtotal = items.sumOf { it.subtotal }
        val discount = double("discount_amount") ?: 0.0
        val base = subtotal - discount
        val tax = base * store.settings.taxPercentage / 100
        val service = base * store.settings.servicePercentage / 100
        val now = store.now()
        val paid = method != "bon"
        val sameDay = store.orders.count { it.date == now.toLocalDate() }
        val order = StubOrder(
            id = store.newId(),
            invoiceNumber = "INV-%s-%04d".format(now.toLocalDate().toString().replace("-", ""), sameDay + 1),
            clientMutationId = mutationId,
            orderStatus = if (paid) "completed" else "pending",
            paymentStatus = if (paid) "paid" else "pending",
            paymentMethod = method!!,
            serviceType = str("service_type") ?: "dine_in",
            subtotal = subtotal, discount = discount, tax = tax, service = service,
            grandTotal = base + tax + service,
            notes = str("notes"),
            customerName = str("customer_name"),
            tableNumber = str("table_number"),
            items = items,
            cashierId = me.id,
            branchId = long("branch_id") ?: me.branchId ?: 1,
            createdAt = now,
            paidAt = now.takeIf { paid },
        )
        store.orders += order
        store.payments += StubPayment(
            store.newId(), order.id, method, if (paid) "paid" else "pending", order.grandTotal, 0.0, order.grandTotal,
            order.paidAt?.toString(),
        )
        ok(buildJsonObject {
            put("order", store.orderJson(order))
            put("replayed", false)
        }, "Order created.", status = 201)
    }
}
