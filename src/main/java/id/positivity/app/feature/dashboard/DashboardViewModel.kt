/*
 * Loads dashboard report data for the selected period preset and exposes it as one observable UI
 * state. A load runs on creation and again when the preset changes or refresh is called. Each load
 * fetches the current summary, the current sales and the previous-period summary together, then
 * stores either all of them plus a trend, or an error.
 */
package id.positivity.app.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.toUserMessage
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val repository: DashboardRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _state = MutableStateFlow(DashboardUiState())
    val state: StateFlow<DashboardUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun selectPreset(preset: ReportPeriodPreset) {
        // Selecting the current preset again is ignored, so it starts no reload.
        if (_state.value.preset == preset) return
        // The preset is stored before refresh because the load reads it back from the state.
        _state.update { it.copy(preset = preset) }
        refresh()
    }

    private var loadJob: Job? = null

    fun refresh() {
        // An earlier load is cancelled, so a slower reply for an older preset cannot land last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            // The range is read from the state once the coroutine runs; prev is derived from it
            // and used only for the trend.
            val range = dateRangeFor(_state.value.preset)
            val prev = previousRangeFor(range)
            runCatching {
                // Current summary, current sales and previous-period summary are fetched in parallel.
                coroutineScope {
                    val summaryDeferred = async { repository.summary(range) }
                    val salesDeferred = async { repository.sales(range) }
                    val prevDeferred = async { repository.summary(prev) }
                    // If any request fails, coroutineScope cancels the other two and rethrows, so
                    // runCatching sees one failure and no partial payload is stored.
                    DashboardPayload(summaryDeferred.await(), salesDeferred.await(), prevDeferred.await())
                }
            }.onSuccess { (summary, sales, prevSummary) ->
                val trend = formatTrend(summary.sales.total, prevSummary.sales.total)
                // Summary, sales and trend are replaced in one update, so they describe the same
                // period.
                _state.update {
                    it.copy(
                        loading = false,
                        error = null,
                        summary = summary,
                        sales = sales,
                        salesTrend = trend,
                    )
                }
            }.onFailure { error ->
                // A newer load cancelled this one, so the state is left to that load.
                if (error is CancellationException) throw error
                // Earlier data is kept; only loading and error change.
                _state.update {
                    it.copy(loading = false, error = error.toUserMessage("Gagal memuat dashboard."))
                }
            }
        }
    }

    /**
     * Only a display flag, so no reload is started.
     */
    fun setSalesOnly(salesOnly: Boolean) {
        _state.update { it.copy(salesOnly = salesOnly) }
    }

    /**
     * Lets onSuccess destructure the three results in request order.
     */
    private data class DashboardPayload(
        val summary: ReportSummaryDto,
        val sales: ReportSalesDto,
        val prevSummary: ReportSummaryDto,
    )
}
