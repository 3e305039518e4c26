/*
 * Wraps an OrdersViewModel as a function that passes each order id to requestDelete.
 */
package id.positivity.app.feature.orders

private class DeleteRequestReference(
    private val viewModel: OrdersViewModel
) : (Long) -> Unit {
    override fun invoke(id: Long) = viewModel.requestDelete(id)
}
