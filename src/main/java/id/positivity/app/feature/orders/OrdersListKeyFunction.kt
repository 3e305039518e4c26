/*
 * Turns a list index into the key of the order at that position in items.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto

private class OrdersListKeyFunction(
    private val key: (OrderDto) -> Any,
    private val items: List<OrderDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
