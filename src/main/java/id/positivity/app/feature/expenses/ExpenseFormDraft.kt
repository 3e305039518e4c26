/*
 * Expense form input kept as text; the date defaults to today as an ISO yyyy-MM-dd string.
 */
package id.positivity.app.feature.expenses

data class ExpenseFormDraft(
    val editingId: Long? = null,
    val categoryId: Long? = null,
    val expenseDate: String = todayExpenseDateString(),
    val description: String = "",
    val amountText: String = "",
    val notes: String = "",
)
