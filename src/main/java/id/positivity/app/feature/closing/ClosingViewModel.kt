/*
 * Drives a closing screen with two tabs: a daily tab that previews, closes and prints receipts for
 * one business day, and a monthly tab that shows a report for one month. Every action changes the
 * single ClosingUiState flow. Loads run in viewModelScope, and dailyJob and monthlyJob hold the
 * latest load of each tab, so a new request cancels the one before it. Picked days and months are
 * held at or before the state's capDate(), and each daily preview stores the server's business
 * day, which can pull the selected day back. A daily load starts on construction, and the monthly
 * report loads on the first switch to its tab.
 */
package id.positivity.app.feature.closing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.printer.PrinterController
import java.time.LocalDate
import java.time.YearMonth
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ClosingViewModel @Inject constructor(
    private val repository: ClosingRepository,
    private val printer: PrinterController,
) : ViewModel() {
    private val _state = MutableStateFlow(ClosingUiState())
    val state: StateFlow<ClosingUiState> = _state.asStateFlow()

    private var user: UserDto? = null
    /**
     * Holds only the newest daily load, which is cancelled before the next one starts so an older
     * response cannot overwrite a newer selection; monthlyJob does the same for the monthly tab.
     */
    private var dailyJob: Job? = null
    private var monthlyJob: Job? = null

    init {
        loadDaily()
    }

    /**
     * Read only when receipts print, for an order that names no cashier; a null user then prints an
     * empty cashier name.
     */
    fun bindUser(user: UserDto?) {
        this.user = user
    }

    fun selectTab(tab: ClosingTab) {
        // Tapping the tab already shown changes nothing, so its error stays and nothing reloads.
        if (tab == _state.value.tab) return
        // error is shared by both tabs, so it is cleared here so one tab's error does not show
        // on the other.
        _state.update { it.copy(tab = tab, error = null) }
        // The report loads only on the first visit; later switches keep it, and refresh() is the
        // way to reload it.
        if (tab == ClosingTab.Monthly && _state.value.monthlyReport == null) {
            loadMonthly()
        }
    }

    /**
     * There is no lower bound here, so the earlier day is always selected and loaded.
     */
    fun goPreviousDay() {
        setClosingDate(_state.value.selectedDate.minusDays(1))
    }

    fun goNextDay() {
        val next = _state.value.selectedDate.plusDays(1)
        // If the selected day is already the cap, the next day lies past it and the call does
        // nothing.
        if (next.isAfter(_state.value.capDate())) return
        setClosingDate(next)
    }

    fun openDatePicker() = _state.update { it.copy(showDatePicker = true) }
    fun dismissDatePicker() = _state.update { it.copy(showDatePicker = false) }

    fun applyPickedDate(date: LocalDate) {
        _state.update { it.copy(showDatePicker = false) }
        setClosingDate(date)
    }

    private fun setClosingDate(date: LocalDate) {
        val cap = _state.value.capDate()
        // A day after the cap becomes the cap; if that is the day already shown, nothing reloads.
        val resolved = if (date.isAfter(cap)) cap else date
        if (resolved == _state.value.selectedDate) return
        _state.update { it.copy(selectedDate = resolved) }
        loadDaily()
    }

    fun goPreviousMonth() {
        _state.update { it.copy(selectedMonth = it.selectedMonth.minusMonths(1)) }
        loadMonthly()
    }

    fun goNextMonth() {
        val next = _state.value.selectedMonth.plusMonths(1)
        // If the cap falls inside the selected month, the next month is after it and nothing
        // changes.
        if (next.isAfter(YearMonth.from(_state.value.capDate()))) return
        _state.update { it.copy(selectedMonth = next) }
        loadMonthly()
    }

    fun openMonthPicker() = _state.update { it.copy(showMonthPicker = true) }
    fun dismissMonthPicker() = _state.update { it.copy(showMonthPicker = false) }

    fun applyPickedMonth(month: YearMonth) {
        val cap = YearMonth.from(_state.value.capDate())
        val resolved = if (month.isAfter(cap)) cap else month
        // Unlike setClosingDate, this reloads even when the resolved month equals the current one.
        _state.update { it.copy(selectedMonth = resolved, showMonthPicker = false) }
        loadMonthly()
    }

    fun refresh() {
        when (_state.value.tab) {
            ClosingTab.Daily -> loadDaily()
            ClosingTab.Monthly -> loadMonthly()
        }
    }

    fun openCloseConfirm() {
        // The notes are reset each time the dialog opens, so text from an earlier attempt is not
        // sent.
        _state.update { it.copy(showCloseConfirm = true, closeNotes = "") }
    }

    fun dismissCloseConfirm() {
        _state.update { it.copy(showCloseConfirm = false) }
    }

    fun updateCloseNotes(value: String) {
        _state.update { it.copy(closeNotes = value) }
    }

    fun confirmCloseBook() {
        // With no preview loaded yet, or a day already closed, the call returns without any state
        // change.
        val preview = _state.value.dailyPreview ?: return
        if (preview.is_closed) return
        // The date is taken before launch, so a later change of day does not change which day is
        // closed; closeNotes is read when the coroutine runs.
        val apiDate = _state.value.selectedDate.toApiDate()
        _state.update { it.copy(closingInProgress = true, actionMessage = null) }
        viewModelScope.launch {
            runCatching { repository.close(apiDate, _state.value.closeNotes) }
                .onSuccess {
                    _state.update {
                        it.copy(
                            closingInProgress = false,
                            showCloseConfirm = false,
                            closeNotes = "",
                            actionMessage = "Buku harian berhasil ditutup",
                        )
                    }
                    // The reload fetches a fresh preview for the day that was just closed.
                    loadDaily()
                }
                .onFailure { error ->
                    _state.update {
                        // The dialog and its notes stay open on failure, so confirming again
                        // retries with the same text.
                        it.copy(
                            closingInProgress = false,
                            actionMessage = repository.mapError(error),
                        )
                    }
                }
        }
    }

    fun printAllReceipts() {
        // The date is taken at the call, and the printing is not tracked by a job, so it is not
        // cancelled by a later call.
        val apiDate = _state.value.selectedDate.toApiDate()
        _state.update { it.copy(printingReceipts = true, actionMessage = null) }
        viewModelScope.launch {
            runCatching { repository.ordersForDate(apiDate) }
                .onSuccess { orders ->
                    if (orders.isEmpty()) {
                        _state.update {
                            it.copy(
                                printingReceipts = false,
                                actionMessage = "Tidak ada transaksi pada tanggal ini",
                            )
                        }
                        // An empty day only posts the message, and nothing is sent to the printer.
                        return@launch
                    }
                    val cashier = user?.name ?: ""
                    // The order's own cashier name wins, then the bound user's name, then an empty
                    // string.
                    orders.forEach { printer.printOrder(it, cashierName = it.cashier?.name ?: cashier) }
                    // The count is orders.size, set after every order has been handed to
                    // printOrder.
                    _state.update {
                        it.copy(
                            printingReceipts = false,
                            actionMessage = "Mencetak ${orders.size} struk",
                        )
                    }
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(
                            printingReceipts = false,
                            actionMessage = repository.mapError(error),
                        )
                    }
                }
        }
    }

    fun clearActionMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    private fun loadDaily() {
        dailyJob?.cancel()
        val apiDate = _state.value.selectedDate.toApiDate()
        dailyJob = viewModelScope.launch {
            // error is shared with the monthly tab, so starting a daily load also clears a monthly
            // error.
            _state.update { it.copy(loadingDaily = true, error = null) }
            runCatching { repository.preview(apiDate) }
                .onSuccess { preview ->
                    // Clamp the selection to the server's business day and reload if it moved.
                    val today = parseApiDate(preview.business_today)
                    val current = _state.value.selectedDate
                    val resolved = if (current.isAfter(today)) today else current
                    val dateChanged = resolved != current
                    _state.update {
                        it.copy(
                            loadingDaily = false,
                            dailyPreview = preview,
                            businessToday = today,
                            selectedDate = resolved,
                        )
                    }
                    // The preview just stored was fetched for the old day, so a second load
                    // replaces it; that load ends the chain because the day now equals the
                    // business day, for example a selection two days ahead becomes business_today
                    // and loads once more.
                    if (dateChanged) {
                        loadDaily()
                    }
                }
                .onFailure { error ->
                    // A newer load cancelled this one, so the state is left to that load.
                    if (error is CancellationException) throw error
                    _state.update {
                        it.copy(
                            loadingDaily = false,
                            error = repository.mapError(error),
                        )
                    }
                }
        }
    }

    private fun loadMonthly() {
        monthlyJob?.cancel()
        // The range is worked out before launch from the month and cap at the time of the call.
        val range = monthToDateRange(
            _state.value.selectedMonth,
            _state.value.capDate(),
        )
        monthlyJob = viewModelScope.launch {
            _state.update { it.copy(loadingMonthly = true, error = null) }
            runCatching { repository.monthlyReport(range) }
                .onSuccess { report ->
                    _state.update {
                        // On failure the last report stays in place, and only the error and the
                        // loading flag change.
                        it.copy(
                            loadingMonthly = false,
                            monthlyReport = report,
                        )
                    }
                }
                .onFailure { error ->
                    // A newer load cancelled this one, so the state is left to that load.
                    if (error is CancellationException) throw error
                    _state.update {
                        it.copy(
                            loadingMonthly = false,
                            error = repository.mapError(error),
                        )
                    }
                }
        }
    }
}
