/*
 * Calls the view model's loadMore for each emitted pair and ignores the pair's values.
 */
package id.positivity.app.feature.expenses

import kotlinx.coroutines.flow.FlowCollector

internal class ExpensesLoadMoreCollector(
    private val viewModel: ExpensesViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        viewModel.loadMore()
    }
}
