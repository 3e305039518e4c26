package id.positivity.app.feature.orders

import kotlinx.coroutines.flow.FlowCollector

/**
 * Auto-fetch next page for every emitted value.
 */
private class LoadMoreCollector(
    private val onLoadMore: () -> Unit
) : FlowCollector<Boolean> {
    /**
     * The Boolean is never read, so false emissions also trigger onLoadMore.
     */
    override suspend fun emit(value: Boolean) {
        onLoadMore()
    }
}
