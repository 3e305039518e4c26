/*
 * Presents a Boolean flow that re-emits only the source's true values, routing each collection
 * through LoadMoreFilterCollector.
 */
package id.positivity.app.feature.orders

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LoadMoreFilterCollector(collector))
    }
}
