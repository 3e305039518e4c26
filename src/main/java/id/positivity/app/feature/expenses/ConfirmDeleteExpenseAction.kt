/*
 * Wraps the view model's confirmDeleteExpense call as a no-argument callback.
 */
package id.positivity.app.feature.expenses

internal class ConfirmDeleteExpenseAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.confirmDeleteExpense()
}
