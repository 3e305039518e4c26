package id.positivity.app.feature.expenses

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExpensesLoadMoreFilterFlow(
    private val source: Flow<Pair<Int, Int>>,
) : Flow<Pair<Int, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int, Int>>) {
        // Passes on only when the last visible index is within the last three items.
        source.collect { (lastVisible, total) ->
            if (total > 0 && lastVisible >= total - 3) {
                // With total 20, lastVisible 17 and up passes; total 0 never does. Repeats pass
                // too.
                collector.emit(lastVisible to total)
            }
        }
    }
}
