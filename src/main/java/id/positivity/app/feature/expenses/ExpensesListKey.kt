/*
 * Turns a per-expense key function into a lookup by list position over items.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.network.ExpenseDto

class ExpensesListKey(
    private val key: (ExpenseDto) -> Any,
    private val items: List<ExpenseDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
