/*
 * Passes only true values on to the wrapped collector and drops false values without emitting
 * anything.
 */
package id.positivity.app.feature.orders

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreFilterCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return
        downstream.emit(value)
    }
}
