/*
 * Wraps an OrdersViewModel as a no-argument function that calls cancelDelete.
 */
package id.positivity.app.feature.orders

private class CancelDeleteReference(
    private val viewModel: OrdersViewModel
) : () -> Unit {
    override fun invoke() = viewModel.cancelDelete()
}
