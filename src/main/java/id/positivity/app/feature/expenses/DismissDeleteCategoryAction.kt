package id.positivity.app.feature.expenses

/**
 * Each invoke forwards to dismissDeleteCategory on the held view model.
 */
internal class DismissDeleteCategoryAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissDeleteCategory()
    }
}
