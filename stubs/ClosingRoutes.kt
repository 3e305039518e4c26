// Stands in for the app's REST server: DailyClosingApi's daily preview (the day's sales from the orders
// that checkout stored, cancelled ones left out, the paid amounts by method, the expenses and the profit,
// with the server's business day), the close that snapshots those figures once a day and branch, and
// the monthly summary of the closed days in a period.
package id.positivity.stubs

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun StubServer.closingRoutes() {
    /** The day's figures, as a closing snapshots them. */
    fun StubRequest.figures(date: LocalDate, branchId: Long): StubClosing {
        val orders = store.orders.filter { it.date == date && it.branchId == branchId && it.orderStatus != "cancelled" }
        val paid = store.paidOf(orders)
        val expense = store.expenses.filter { it.expense_date == date.toString() && (it.branch_id ?: 1) == branchId }.sumOf { it.amount }
        return StubClosing(
            0, branchId, date, orders.sumOf { it.grandTotal }, expense, paid.paidBy("cash"), paid.paidBy("qris"), paid.paidBy("transfer"),
            null, store.now(), me.id,
        )
    }
    fun StubRequest.branchId(value: Long?) = value ?: me.branchId ?: 1
    fun StubRequest.date(raw: String?): LocalDate {
        if (raw.isNullOrBlank()) fail(422, "The closing date field is required.")
        return runCatching { LocalDate.parse(raw) }.getOrElse { fail(422, "The closing date is not a valid date.") }
    }

    route("GET", "daily-closing/preview") {
        requirePermission("closing.access")
        val date = date(q("date"))
        val branchId = branchId(q("branch_id")?.toLong())
        val day = figures(date, branchId)
        val closing = store.closings.firstOrNull { it.date == date && it.branchId == branchId }
        ok(buildJsonObject {
            put("closing_date", date.toString())
            put("business_today", store.today().toString())
            put("branch_id", branchId)
            put("is_closed", closing != null)
            put("sales", day.sales)
            put("expense", day.expense)
            put("cash", day.cash)
            put("qris", day.qris)
            put("transfer", day.transfer)
            put("profit", day.sales - day.expense)
            put("closing", closing?.let { closingJson(it) } ?: JsonNull)
        })
    }
    route("POST", "daily-closing/close") {
        requirePermission("closing.access")
        val date = date(str("closing_date"))
        val branchId = branchId(long("branch_id"))
        if (date.isAfter(store.today())) fail(422, "A future date cannot be closed.")
        if (store.closings.any { it.date == date && it.branchId == branchId }) fail(422, "This date has already been closed.")
        val day = figures(date, branchId)
        val closing = StubClosing(
            store.newId(), branchId, date, day.sales, day.expense, day.cash, day.qris, day.transfer,
            str("notes")?.trim()?.takeIf { it.isNotEmpty() }, day.closedAt, me.id,
        )
        store.closings += closing
        ok(closingJson(closing), "Daily closing saved.", status = 201)
    }
    route("GET", "daily-closing/monthly-summary") {
        requirePermission("closing.access")
        val from = q("date_from")?.let(LocalDate::parse) ?: store.today().withDayOfMonth(1)
        val to = q("date_to")?.let(LocalDate::parse) ?: store.today()
        ok(closingReport(from, to, q("branch_id")?.toLong()))
    }
}

/** One closing as the server answers it (DailyClosingDto), also a record of the closing report. */
fun StubServer.closingJson(c: StubClosing): JsonObject = buildJsonObject {
    put("id", c.id)
    put("branch_id", c.branchId)
    put("closing_date", c.date.toString())
    put("sales", c.sales)
    put("expense", c.expense)
    put("cash", c.cash)
    put("qris", c.qris)
    put("transfer", c.transfer)
    put("profit", c.sales - c.expense)
    put("notes", c.notes)
    put("closed_at", c.closedAt.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    put("branch", store.person(c.branchId, store.branch(c.branchId)?.name))
    put("closer", store.person(c.closerId, store.users.firstOrNull { it.id == c.closerId }?.name))
}
