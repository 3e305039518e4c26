package id.positivity.app.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.OrderItemDto

internal class OrderItemContent(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry at a rendered index must be an OrderItemDto; a null or another type makes
        // this cast throw.
        val orderItem = items[index] as OrderItemDto
        DetailOrderItemRow(orderItem)
    }
}
