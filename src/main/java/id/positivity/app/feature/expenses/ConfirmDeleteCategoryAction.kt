/*
 * Wraps the view model's confirmDeleteCategory call as a no-argument callback.
 */
package id.positivity.app.feature.expenses

internal class ConfirmDeleteCategoryAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.confirmDeleteCategory()
}
