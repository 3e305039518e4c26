/*
 * Turns a per-expense content-type function into a lookup by list position over items.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.network.ExpenseDto

class ExpensesListContentType(
    private val contentType: (ExpenseDto) -> Any?,
    private val items: List<ExpenseDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
