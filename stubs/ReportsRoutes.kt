// Stands in for the app's REST server: ReportsApi's summary of a period (date_from..date_to, both
// inclusive): sales of the orders that checkout stored (cancelled ones left out), the expenses, the profit
// from the menus' cost prices, and the paid amounts by payment method.
package id.positivity.stubs

import java.time.LocalDate
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun StubServer.reportsRoutes() {
    route("GET", "reports/summary") {
        if (me.permissions().none { it == "reports.access" || it == "orders.access" }) fail(403, "This action is unauthorized.")
        val from = q("date_from")?.let(LocalDate::parse) ?: store.today()
        val to = q("date_to")?.let(LocalDate::parse) ?: from
        val orders = store.orders.filter { it.date in from..to && it.orderStatus != "cancelled" }
        val ids = orders.map { it.id }.toSet()
        val paid = store.payments.filter { it.order_id in ids && it.status == "paid" }
        val expenses = store.expenses.filter { LocalDate.parse(it.expense_date) in from..to }
        val sales = orders.sumOf { it.grandTotal }
        val cogs = orders.sumOf { o -> o.items.sumOf { i -> (store.menus.firstOrNull { it.id == i.menu_id }?.cost_price ?: 0.0) * i.qty } }
        val spent = expenses.sumOf { it.amount }
        fun paidBy(method: String) = paid.filter { it.payment_method == method }.sumOf { it.gross_amount }
        ok(buildJsonObject {
            put("period", buildJsonObject {
                put("from", from.toString())
                put("to", to.toString())
            })
            put("sales", buildJsonObject {
                put("total", sales)
                put("orders_count", orders.size)
                put("items_sold", orders.sumOf { o -> o.items.sumOf { it.qty } })
                put("customers_count", orders.mapNotNull { it.customerName?.takeIf(String::isNotBlank) }.distinct().size)
                put("average_order", if (orders.isEmpty()) 0.0 else sales / orders.size)
                put("subtotal", orders.sumOf { it.subtotal })
                put("tax", orders.sumOf { it.tax })
                put("service_charge", orders.sumOf { it.service })
                put("discount", orders.sumOf { it.discount })
            })
            put("expenses", buildJsonObject {
                put("total", spent)
                put("count", expenses.size)
                put("average", if (expenses.isEmpty()) 0.0 else spent / expenses.size)
            })
            put("profit", buildJsonObject {
                put("gross_profit", sales - cogs)
                put("net_profit", sales - cogs - spent)
                put("cost_of_goods_sold", cogs)
                put("operating_expenses", spent)
                put("margin_percentage", if (sales > 0) (sales - cogs - spent) / sales * 100 else 0.0)
            })
            put("payments", buildJsonObject {
                put("cash", paidBy("cash"))
                put("qris", paidBy("qris"))
                put("transfer", paidBy("transfer"))
                put("total", paid.sumOf { it.gross_amount })
            })
        })
    }
}
