/*
 * Turns a list index into the content type of the order at that position in items, so the index
 * must be within range.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto

private class OrdersListContentTypeFunction(
    private val contentType: (OrderDto) -> Any?,
    private val items: List<OrderDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
