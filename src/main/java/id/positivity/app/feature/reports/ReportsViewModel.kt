/*
 * Holds the state of a reports screen for one date range and loads each tab's report from the
 * repository. Every public action updates `_state` and then calls `refreshTab`. That method skips
 * a tab whose data is already present unless forced, cancels the previous load, and launches a
 * coroutine that sets the loading flags, fetches the data and writes either the result or an error
 * message. Changing the range clears every tab's cached data, so each tab fetches again for the
 * new range when it is shown. Only one load is tracked at a time.
 */
package id.positivity.app.feature.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.ReportAttendanceDto
import id.positivity.app.core.network.ReportClosingDto
import id.positivity.app.core.network.ReportExpensesDto
import id.positivity.app.core.network.ReportPaymentsDto
import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.dashboard.ReportDateRange
import id.positivity.app.feature.dashboard.ReportPeriodPreset
import id.positivity.app.feature.dashboard.dateRangeFor
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val repository: ReportsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ReportsUiState())
    val state: StateFlow<ReportsUiState> = _state.asStateFlow()

    /**
     * The load in progress, if any; each `refreshTab` call that gets past its early return cancels
     * it before starting another, so a slow response for an old tab or range cannot overwrite a
     * newer one.
     */
    private var loadJob: Job? = null

    init {
        // Forced, because the initial state has no data and the screen opens on Overview.
        refreshTab(ReportScreenTab.Overview, force = true)
    }

    fun selectTab(tab: ReportScreenTab) {
        // Tapping the tab already shown neither clears the error nor reloads; use `retry` or
        // `pullRefresh` for that.
        if (_state.value.tab == tab) return
        _state.update { it.copy(tab = tab, error = null) }
        // Not forced, so returning to a tab whose data is still cached shows it without a network
        // call.
        refreshTab(tab, force = false)
    }

    fun selectPreset(preset: ReportPeriodPreset) {
        val range = dateRangeFor(preset)
        // Data loaded for the previous range is dropped.
        _state.update {
            it.copy(
                activePreset = preset,
                range = range,
                showDateSheet = false,
                summary = null,
                sales = null,
                payments = null,
                expenses = null,
                attendance = null,
                closing = null,
            )
        }
        // Only the visible tab is fetched now; the other tabs had their data cleared, so
        // `tabDataLoaded` is false and they load when next selected.
        refreshTab(_state.value.tab, force = true)
    }

    fun openDateSheet() {
        _state.update { it.copy(showDateSheet = true) }
    }

    fun dismissDateSheet() {
        _state.update { it.copy(showDateSheet = false) }
    }

    fun applyCustomRange(from: LocalDate, to: LocalDate) {
        // The two dates are ordered, so picking day 10 and then day 3 gives a range from day 3 to
        // day 10.
        val start = minOf(from, to)
        val end = maxOf(from, to)
        _state.update {
            it.copy(
                range = ReportDateRange(start, end),
                activePreset = null,
                showDateSheet = false,
                summary = null,
                sales = null,
                payments = null,
                expenses = null,
                attendance = null,
                closing = null,
            )
        }
        refreshTab(_state.value.tab, force = true)
    }

    fun pullRefresh() {
        // Forced, so the current tab is fetched again even when its data is present.
        refreshTab(_state.value.tab, force = true)
    }

    fun retry() {
        // Same forced reload as `pullRefresh`, kept as a separate entry point for the error UI.
        refreshTab(_state.value.tab, force = true)
    }

    private fun refreshTab(tab: ReportScreenTab, force: Boolean) {
        val current = _state.value
        // With force false, a tab that already has data keeps it and no job is started or
        // cancelled.
        if (!force && tabDataLoaded(tab, current)) return

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update {
                // The full-screen loading flag is set only for an Overview with no summary yet.
                // Other tabs, and Overview refreshes with data already shown, signal progress
                // through tabLoading alone.
                it.copy(
                    loading = tab == ReportScreenTab.Overview && it.summary == null,
                    tabLoading = tab,
                    error = null,
                )
            }
            // Read after the flag update inside the coroutine, so the load uses whatever range is
            // in state when it starts.
            val range = _state.value.range
            val result = runCatching {
                when (tab) {
                    ReportScreenTab.Overview -> {
                        // Summary and sales are fetched one after the other; if either throws, the
                        // whole load fails and neither value is stored.
                        val summary = repository.summary(range)
                        val sales = repository.sales(range)
                        summary to sales
                    }
                    ReportScreenTab.Sales -> repository.sales(range)
                    ReportScreenTab.Payments -> repository.payments(range)
                    ReportScreenTab.Expenses -> repository.expenses(range)
                    ReportScreenTab.Attendance -> repository.attendance(range)
                    ReportScreenTab.Closing -> repository.closing(range)
                }
            }
            result
                .onSuccess { data ->
                    _state.update { state ->
                        when (tab) {
                            ReportScreenTab.Overview -> {
                                // `data` is typed `Any` because the branches return different
                                // types; this cast holds only because the Overview branch above
                                // returns a `Pair` of summary and sales.
                                @Suppress("UNCHECKED_CAST")
                                val pair = data as Pair<ReportSummaryDto, ReportSalesDto>
                                state.copy(
                                    loading = false,
                                    tabLoading = null,
                                    error = null,
                                    summary = pair.first,
                                    sales = pair.second,
                                )
                            }
                            // Each remaining branch stores its result in its own field and leaves
                            // the other tabs' data untouched.
                            ReportScreenTab.Sales -> state.copy(
                                loading = false,
                                tabLoading = null,
                                error = null,
                                sales = data as ReportSalesDto,
                            )
                            ReportScreenTab.Payments -> state.copy(
                                loading = false,
                                tabLoading = null,
                                error = null,
                                payments = data as ReportPaymentsDto,
                            )
                            ReportScreenTab.Expenses -> state.copy(
                                loading = false,
                                tabLoading = null,
                                error = null,
                                expenses = data as ReportExpensesDto,
                            )
                            ReportScreenTab.Attendance -> state.copy(
                                loading = false,
                                tabLoading = null,
                                error = null,
                                attendance = data as ReportAttendanceDto,
                            )
                            ReportScreenTab.Closing -> state.copy(
                                loading = false,
                                tabLoading = null,
                                error = null,
                                closing = data as ReportClosingDto,
                            )
                        }
                    }
                }
                .onFailure { err ->
                    // A newer load cancelled this one, so the state is left to that load.
                    if (err is CancellationException) throw err
                    // Previously loaded data is kept; only the flags are reset and the message is
                    // set, with the given text used when `toUserMessage` has nothing more
                    // specific.
                    _state.update {
                        it.copy(
                            loading = false,
                            tabLoading = null,
                            error = err.toUserMessage("Gagal memuat laporan."),
                        )
                    }
                }
        }
    }

    /**
     * Decides whether a non-forced refresh can be skipped, by checking whether every field the tab
     * displays is non-null.
     */
    private fun tabDataLoaded(tab: ReportScreenTab, state: ReportsUiState): Boolean =
        when (tab) {
            // Overview counts as loaded only with both values; since Overview also fills `sales`,
            // the Sales tab counts as loaded right after Overview and is not fetched again.
            ReportScreenTab.Overview -> state.summary != null && state.sales != null
            ReportScreenTab.Sales -> state.sales != null
            ReportScreenTab.Payments -> state.payments != null
            ReportScreenTab.Expenses -> state.expenses != null
            ReportScreenTab.Attendance -> state.attendance != null
            ReportScreenTab.Closing -> state.closing != null
        }
}
