// Stands in for the app's REST server: ReportsApi's summary of a period (date_from..date_to, both
// inclusive): sales of the orders that checkout stored (cancelled ones left out), the expenses, the profit
// from the menus' cost prices, and the paid amounts by payment method. The other reports cover the same
// period: sales by day (every day, zero days too) and the top menus, paid amounts by method, expenses by
// category, the closed days (store.closings), and attendance, which nothing records.
package id.positivity.stubs

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun StubServer.reportsRoutes() {
    /** The sales figures of [orders] (ReportSalesMetricsDto). */
    fun salesJson(orders: List<StubOrder>) = buildJsonObject {
        val sales = orders.sumOf { it.grandTotal }
        put("total", sales)
        put("orders_count", orders.size)
        put("items_sold", orders.sumOf { o -> o.items.sumOf { it.qty } })
        put("customers_count", orders.mapNotNull { it.customerName?.takeIf(String::isNotBlank) }.distinct().size)
        put("average_order", if (orders.isEmpty()) 0.0 else sales / orders.size)
        put("subtotal", orders.sumOf { it.subtotal })
        put("tax", orders.sumOf { it.tax })
        put("service_charge", orders.sumOf { it.service })
        put("discount", orders.sumOf { it.discount })
    }
    fun StubRequest.range(): ClosedRange<LocalDate> {
        val from = q("date_from")?.let(LocalDate::parse) ?: store.today()
        return from..(q("date_to")?.let(LocalDate::parse) ?: from)
    }
    fun periodJson(p: ClosedRange<LocalDate>) = buildJsonObject {
        put("from", p.start.toString())
        put("to", p.endInclusive.toString())
    }
    fun sold(p: ClosedRange<LocalDate>) = store.orders.filter { it.date in p && it.orderStatus != "cancelled" }

    route("GET", "reports/summary") {
        if (me.permissions().none { it == "reports.access" || it == "orders.access" }) fail(403, "This action is unauthorized.")
        val p = range()
        val orders = sold(p)
        val paid = store.paidOf(orders)
        val expenses = store.expenses.filter { LocalDate.parse(it.expense_date) in p }
        val sales = orders.sumOf { it.grandTotal }
        val cogs = orders.sumOf { o -> o.items.sumOf { i -> (store.menus.firstOrNull { it.id == i.menu_id }?.cost_price ?: 0.0) * i.qty } }
        val spent = expenses.sumOf { it.amount }
        ok(buildJsonObject {
            put("period", periodJson(p))
            put("sales", salesJson(orders))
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
                put("cash", paid.paidBy("cash"))
                put("qris", paid.paidBy("qris"))
                put("transfer", paid.paidBy("transfer"))
                put("total", paid.sumOf { it.gross_amount })
            })
        })
    }

    fun StubRequest.period(): ClosedRange<LocalDate> {
        requirePermission("reports.access")
        return range()
    }

    route("GET", "reports/sales") {
        val p = period()
        val orders = sold(p)
        val days = generateSequence(p.start) { it.plusDays(1) }.takeWhile { it <= p.endInclusive }
        val top = orders.flatMap { it.items }.groupBy { it.menu_id }.values
            .sortedWith(compareByDescending<List<StubOrderItem>> { rows -> rows.sumOf { it.qty } }.thenByDescending { rows -> rows.sumOf { it.subtotal } })
            .take(5)
        ok(buildJsonObject {
            put("period", periodJson(p))
            put("summary", salesJson(orders))
            put("by_day", JsonArray(days.map { day ->
                val rows = orders.filter { it.date == day }
                buildJsonObject {
                    put("date", day.toString())
                    put("total", rows.sumOf { it.grandTotal })
                    put("orders_count", rows.size)
                }
            }.toList()))
            put("top_items", JsonArray(top.map { rows ->
                buildJsonObject {
                    put("menu_name", rows.first().menu_name)
                    put("qty", rows.sumOf { it.qty })
                    put("revenue", rows.sumOf { it.subtotal })
                }
            }))
        })
    }
    route("GET", "reports/payments") {
        val p = period()
        val paid = store.paidOf(sold(p))
        ok(buildJsonObject {
            put("period", periodJson(p))
            put("breakdown", buildJsonObject {
                put("cash", paid.paidBy("cash"))
                put("qris", paid.paidBy("qris"))
                put("transfer", paid.paidBy("transfer"))
                put("total", paid.sumOf { it.gross_amount })
                put("by_method", JsonObject(paid.groupBy { it.payment_method }.mapValues { (_, rows) ->
                    buildJsonObject {
                        put("total", rows.sumOf { it.gross_amount })
                        put("count", rows.size)
                    }
                }))
            })
            put("total_net", paid.sumOf { it.net_amount })
        })
    }
    route("GET", "reports/expenses") {
        val p = period()
        val rows = store.expenses.filter { LocalDate.parse(it.expense_date) in p }
        val spent = rows.sumOf { it.amount }
        ok(buildJsonObject {
            put("period", periodJson(p))
            put("summary", buildJsonObject {
                put("total", spent)
                put("count", rows.size)
                put("average", if (rows.isEmpty()) 0.0 else spent / rows.size)
            })
            put("by_category", JsonArray(rows.groupBy { it.category_id }.entries.sortedByDescending { (_, es) -> es.sumOf { it.amount } }.map { (id, es) ->
                buildJsonObject {
                    put("category_id", id)
                    put("category_name", store.expenseCategories.firstOrNull { it.id == id }?.name ?: "Tanpa kategori")
                    put("total", es.sumOf { it.amount })
                    put("count", es.size)
                }
            }))
        })
    }
    route("GET", "reports/closing") {
        val p = period()
        ok(closingReport(p.start, p.endInclusive))
    }
    route("GET", "reports/attendance") {
        val p = period()
        // Nothing records clock-ins or leave requests, so every period has none.
        ok(buildJsonObject {
            put("period", periodJson(p))
            put("summary", buildJsonObject {
                put("staff_count", 0)
                put("total_sessions", 0)
                put("total_hours", 0.0)
                put("leave_days", 0)
                put("pending_leave_requests", 0)
            })
            put("by_staff", JsonArray(emptyList()))
            put("sessions", JsonArray(emptyList()))
            put("leave_requests", JsonArray(emptyList()))
        })
    }
}

/** The days closed within from..to (ReportClosingDto), of one branch when [branchId] is given: their snapshot totals and one record a closing. */
fun StubServer.closingReport(from: LocalDate, to: LocalDate, branchId: Long? = null): JsonObject {
    val rows = store.closings.filter { it.date in from..to && (branchId == null || it.branchId == branchId) }.sortedBy { it.date }
    return buildJsonObject {
        put("period", buildJsonObject {
            put("from", from.toString())
            put("to", to.toString())
        })
        put("summary", buildJsonObject {
            put("days_closed", rows.size)
            put("snapshot_sales", rows.sumOf { it.sales })
            put("snapshot_expense", rows.sumOf { it.expense })
            put("snapshot_profit", rows.sumOf { it.sales - it.expense })
            put("snapshot_cash", rows.sumOf { it.cash })
            put("snapshot_qris", rows.sumOf { it.qris })
        })
        put("records", JsonArray(rows.map { closingJson(it) }))
    }
}
