/*
 * Wraps an OrdersViewModel as a function that passes each order it receives to printOrder.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto

private class PrintOrderReference(
    private val viewModel: OrdersViewModel
) : (OrderDto) -> Unit {
    override fun invoke(order: OrderDto) = viewModel.printOrder(order)
}
