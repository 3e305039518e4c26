package id.positivity.app.feature.expenses

/**
 * Each invoke forwards to dismissDeleteCategory on the held view model.
 */
internal class ExpensesScreenDismissDeleteCategory(
    private val receiver: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.dismissDeleteCategory()
    }
}
