/*
 * Wraps the view model's dismissDeleteExpense call as a no-argument callback.
 */
package id.positivity.app.feature.expenses

internal class DismissDeleteExpenseAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.dismissDeleteExpense()
}
