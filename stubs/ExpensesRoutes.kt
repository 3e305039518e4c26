// Stands in for the app's REST server: ExpensesApi's expenses and expense categories. Expenses are listed
// newest first, paged, filtered by today (the server's date), category and search (description, notes);
// create, update (absent fields stay) and delete work on StubStore, where reports and closing read them.
package id.positivity.stubs

import java.time.LocalDate
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

fun StubStore.expenseJson(e: StubExpense): JsonObject = JsonObject(
    e.toJson().jsonObject + ("category" to (expenseCategories.firstOrNull { it.id == e.category_id }?.toJson() ?: JsonNull)),
)

fun StubServer.expensesRoutes() {
    fun StubRequest.category(id: Long?, status: Int = 422): StubExpenseCategory {
        requirePermission("expenses.manage")
        if (id == null) fail(422, "The category id field is required.")
        return store.expenseCategories.firstOrNull { it.id == id }
            ?: fail(status, if (status == 404) "Expense category not found." else "The selected category id is invalid.")
    }
    fun StubRequest.date(): String {
        val raw = str("expense_date") ?: fail(422, "The expense date field is required.")
        return runCatching { LocalDate.parse(raw).toString() }.getOrElse { fail(422, "The expense date is not a valid date.") }
    }
    fun StubRequest.expense(): StubExpense {
        requirePermission("expenses.manage")
        return store.expenses.firstOrNull { it.id == id() } ?: fail(404, "Expense not found.")
    }
    fun StubRequest.categoryJson(c: StubExpenseCategory) =
        JsonObject(c.toJson().jsonObject + ("expenses_count" to JsonPrimitive(store.expenses.count { it.category_id == c.id })))

    route("GET", "expenses") {
        requirePermission("expenses.manage")
        val today = store.today().toString()
        val categoryId = q("category_id")?.toLong()
        val rows = store.expenses.filter {
            (q("today") != "true" || it.expense_date == today) &&
                (categoryId == null || it.category_id == categoryId) &&
                matches(q("search"), it.description, it.notes)
        }.sortedWith(compareByDescending<StubExpense> { it.expense_date }.thenByDescending { it.id })
        ok(page(rows) { store.expenseJson(it) })
    }
    route("POST", "expenses") {
        val category = category(long("category_id"))
        val amount = double("amount") ?: fail(422, "The amount field is required.")
        val e = StubExpense(
            store.newId(), category.id, date(), str("description"), amount, str("notes"), long("branch_id") ?: me.branchId,
        )
        store.expenses += e
        ok(store.expenseJson(e), "Expense created.", status = 201)
    }
    route("PUT", "expenses/{id}") {
        val e = expense()
        if (has("category_id")) e.category_id = category(long("category_id")).id
        if (has("expense_date")) e.expense_date = date()
        if (has("description")) e.description = str("description")
        if (has("amount")) e.amount = double("amount") ?: fail(422, "The amount must be a number.")
        if (has("notes")) e.notes = str("notes")
        if (has("branch_id")) e.branch_id = long("branch_id")
        ok(store.expenseJson(e), "Expense updated.")
    }
    route("DELETE", "expenses/{id}") {
        store.expenses -= expense()
        ok(message = "Expense deleted.")
    }

    route("GET", "expense-categories") {
        requirePermission("expenses.manage")
        ok(page(store.expenseCategories.sortedBy { it.name.lowercase() }) { categoryJson(it) })
    }
    route("POST", "expense-categories") {
        requirePermission("expenses.manage")
        val name = str("name")?.takeIf { it.isNotBlank() } ?: fail(422, "The name field is required.")
        val c = StubExpenseCategory(store.newId(), name, str("description"))
        store.expenseCategories += c
        ok(categoryJson(c), "Expense category created.", status = 201)
    }
    route("PUT", "expense-categories/{id}") {
        val c = category(id(), 404)
        if (has("name")) c.name = str("name")?.takeIf { it.isNotBlank() } ?: fail(422, "The name field is required.")
        if (has("description")) c.description = str("description")
        ok(categoryJson(c), "Expense category updated.")
    }
    route("DELETE", "expense-categories/{id}") {
        val c = category(id(), 404)
        val used = store.expenses.count { it.category_id == c.id }
        if (used > 0) fail(422, "This category is still used by $used expenses.")
        store.expenseCategories -= c
        ok(message = "Expense category deleted.")
    }
}
