package id.positivity.app.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.OrderDto

private class OrdersListItemContent(
    private val items: List<OrderDto>,
    private val onOpenDetail: (Long) -> Unit
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        val dto = items[index]
        // The click lambda captures dto, so onOpenDetail gets this row's id, not a later index.
        OrderHistoryCard(
            dto,
            { onOpenDetail(dto.id) }
        )
    }
}
