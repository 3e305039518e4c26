/*
 * Keeps the orders screen state in one StateFlow and updates it as list pages, the sales summary,
 * order details, printing, cancelling and deleting finish. Each list load reads its filters from
 * the current state, writes the page result back, and then may start a summary request for the
 * same date range. Separate jobs hold the list load, the search debounce and the summary, so a
 * newer request cancels the older one of its kind. Detail, print, cancel and delete run in their
 * own coroutines and report failures through the action message.
 */
package id.positivity.app.feature.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.shell.Permissions
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Screen state is exposed read-only through state, and every change goes through _state.update as
 * a copy, so collectors always see a whole OrdersUiState.
 */
@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val repository: OrdersRepository,
    private val printerController: PrinterController
) : ViewModel() {
    private val _state = MutableStateFlow(OrdersUiState())
    val state: StateFlow<OrdersUiState> = _state.asStateFlow()

    /**
     * Kept so that a new load can cancel the one still running; otherwise an older page could
     * overwrite the result of a newer filter.
     */
    private var loadJob: Job? = null
    private var searchJob: Job? = null
    private var summaryJob: Job? = null

    /**
     * The first page loads as soon as the view model is created.
     */
    init {
        refresh()
    }

    fun refresh() {
        loadOrders(reset = true, pullToRefresh = false)
    }

    fun pullRefresh() {
        loadOrders(reset = true, pullToRefresh = true)
    }

    fun loadMore() {
        val s = _state.value
        // Paging stops on the last page, e.g. currentPage 3 with lastPage 3 returns here, and it
        // never overlaps a running load or refresh.
        if (s.loadingMore || s.loading || s.refreshing || s.currentPage >= s.lastPage) return
        loadOrders(reset = false, pullToRefresh = false)
    }

    private fun loadOrders(reset: Boolean, pullToRefresh: Boolean) {
        // A reset also cancels an unfinished loadMore, so a next page is never appended to a list
        // built with other filters.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A reset always starts from page 1; otherwise the next page follows the shown one,
            // e.g. page 2 shown gives page 3.
            val page = if (reset) 1 else _state.value.currentPage + 1
            // A pull to refresh sets only refreshing, so the full-screen loading flag stays off.
            // loadMore keeps any earlier error, while a reset clears it.
            _state.update {
                it.copy(
                    loading = reset && !pullToRefresh,
                    refreshing = pullToRefresh,
                    loadingMore = !reset,
                    error = if (reset) null else it.error
                )
            }
            // The filters are read after the flags are set, so they reflect the state at the
            // moment the coroutine runs.
            val filters = currentFilters(page)
            try {
                val response = repository.list(filters)
                // A reset replaces the list, while a later page is appended, e.g. 20 shown plus 20
                // fetched gives 40. An order that a new sale pushed onto the next page is kept
                // once, so the list's keys stay unique.
                val merged = if (reset) response.data else (_state.value.orders + response.data).distinctBy { it.id }
                _state.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = false,
                        error = null,
                        orders = merged,
                        currentPage = response.meta.current_page,
                        lastPage = response.meta.last_page,
                        totalOrders = response.meta.total
                    )
                }
                // The summary is started only after a successful page load, with the filters now
                // in the state.
                loadSummaryIfNeeded()
            } catch (e: Exception) {
                // A cancelled load rethrows instead of showing an error, since a newer load has
                // taken over.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = false,
                        error = repository.mapError(e)
                    )
                }
            }
        }
    }

    // The sales summary only applies when no payment filter narrows the list.
    private fun loadSummaryIfNeeded() {
        // Only the latest summary request may write the total, so an older one for other filters is
        // dropped.
        summaryJob?.cancel()
        val s = _state.value
        // With a payment filter chosen, any shown total is cleared instead of left from an earlier
        // filter.
        if (s.paymentFilter != OrderPaymentFilter.All) {
            _state.update { it.copy(salesTotal = null, summaryLoading = false) }
            return
        }
        // Only the date part of the filters decides the summary range, and a preset without a
        // range yields null.
        val range = OrderListFilters(
            datePreset = s.datePreset,
            customFrom = s.customFrom,
            customTo = s.customTo
        ).dateRange
        if (range == null) {
            _state.update { it.copy(salesTotal = null, summaryLoading = false) }
            return
        }
        summaryJob = viewModelScope.launch {
            _state.update { it.copy(summaryLoading = true) }
            runCatching { repository.salesSummary(range) }
                .onSuccess { summary ->
                    _state.update {
                        it.copy(
                            salesTotal = summary.sales.total,
                            totalOrders = summary.sales.orders_count.takeIf { n -> n > 0 } ?: it.totalOrders,
                            summaryLoading = false
                        )
                    }
                }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    _state.update { it.copy(salesTotal = null, summaryLoading = false) }
                }
        }
    }

    /**
     * The search text is trimmed before it is sent, so "  abc " searches for "abc".
     */
    private fun currentFilters(page: Int): OrderListFilters {
        val s = _state.value
        return OrderListFilters(
            datePreset = s.datePreset,
            customFrom = s.customFrom,
            customTo = s.customTo,
            payment = s.paymentFilter,
            search = s.searchInput.trim(),
            page = page
        )
    }

    private fun reloadFromFilters() {
        loadOrders(reset = true, pullToRefresh = false)
    }

    fun selectDatePreset(preset: OrderDatePreset) {
        // Choosing Custom only opens the picker, and the preset changes to Custom only once
        // applyCustomRange receives dates.
        if (preset == OrderDatePreset.Custom) {
            _state.update { it.copy(showCustomDatePicker = true) }
            return
        }
        _state.update { it.copy(datePreset = preset) }
        reloadFromFilters()
    }

    fun applyCustomRange(from: LocalDate, to: LocalDate) {
        _state.update {
            it.copy(
                datePreset = OrderDatePreset.Custom,
                customFrom = from,
                customTo = to,
                showCustomDatePicker = false
            )
        }
        reloadFromFilters()
    }

    fun dismissCustomDatePicker() {
        _state.update { it.copy(showCustomDatePicker = false) }
    }

    fun selectPaymentFilter(filter: OrderPaymentFilter) {
        _state.update { it.copy(paymentFilter = filter) }
        reloadFromFilters()
    }

    fun toggleSearch() {
        _state.update { it.copy(searchExpanded = !it.searchExpanded) }
    }

    /**
     * Each keystroke cancels the pending reload, so the list reloads only after 300 ms without
     * typing.
     */
    fun onSearchChange(value: String) {
        _state.update { it.copy(searchInput = value) }
        searchJob?.cancel()
        // Debounce typing before reloading the list.
        searchJob = viewModelScope.launch {
            delay(300)
            reloadFromFilters()
        }
    }

    fun openDetail(orderId: Long) {
        // The old detail is cleared first, so another order's data is never shown while loading.
        _state.update { it.copy(detailOrderId = orderId, detailOrder = null, detailPayments = emptyList(), detailLoading = true) }
        viewModelScope.launch {
            runCatching {
                val order = repository.get(orderId)
                // A failed payments request still shows the order with no payments. A failed order
                // request closes the detail and sets a message.
                val payments = runCatching { repository.getPayments(orderId).payments }.getOrDefault(emptyList())
                Pair(order, payments)
            }.onSuccess { (order, payments) ->
                _state.update {
                    it.copy(detailOrder = order, detailPayments = payments, detailLoading = false)
                }
            }.onFailure { e ->
                _state.update {
                    it.copy(
                        detailOrderId = null,
                        detailLoading = false,
                        actionMessage = repository.mapError(e)
                    )
                }
            }
        }
    }

    fun closeDetail() {
        _state.update { it.copy(detailOrderId = null, detailOrder = null, detailPayments = emptyList()) }
    }

    fun printOrder(order: OrderDto) {
        // printingOrderId marks which order is busy, and an earlier message is cleared.
        _state.update { it.copy(printingOrderId = order.id, actionMessage = null) }
        viewModelScope.launch {
            val result = runCatching {
                // List entries may come without items; fetch the full order before printing.
                val full = if (order.items.isEmpty()) repository.get(order.id) else order
                printerController.printOrder(
                    full,
                    cashierName = full.cashier?.name ?: ""
                )
            }
            // A thrown error shows its message, or a fixed text when it has none.
            result.onFailure { e ->
                _state.update {
                    it.copy(printingOrderId = null, actionMessage = e.message ?: "Gagal mencetak")
                }
                return@launch
            }
            // When the call returns, the printer controller's current error becomes the message;
            // it is null when there is none.
            _state.update {
                it.copy(
                    printingOrderId = null,
                    actionMessage = printerController.state.value.error
                )
            }
        }
    }

    fun cancelOrder(orderId: Long) {
        viewModelScope.launch {
            runCatching {
                repository.cancel(orderId)
            }.onSuccess {
                _state.update { it.copy(actionMessage = "Pesanan dibatalkan") }
                // The open detail and the list reload, so both show the new status.
                if (_state.value.detailOrderId == orderId) openDetail(orderId)
                refresh()
            }.onFailure { e ->
                _state.update { it.copy(actionMessage = repository.mapError(e)) }
            }
        }
    }

    fun requestDelete(orderId: Long) {
        _state.update { it.copy(deleteTargetId = orderId) }
    }

    fun cancelDelete() {
        _state.update { it.copy(deleteTargetId = null) }
    }

    /**
     * The permission is passed in by the caller, e.g. from canDeleteOwner. Without a pending
     * target the call does nothing.
     */
    fun confirmDelete(canDelete: Boolean) {
        val id = _state.value.deleteTargetId ?: return
        if (!canDelete) {
            _state.update { it.copy(deleteTargetId = null, actionMessage = "Tidak punya akses hapus.") }
            return
        }
        viewModelScope.launch {
            runCatching {
                repository.delete(id)
            }.onSuccess {
                // The detail is closed as well, since the deleted order can no longer be opened.
                _state.update {
                    it.copy(
                        detailOrderId = null,
                        detailOrder = null,
                        deleteTargetId = null,
                        actionMessage = "Pesanan dihapus"
                    )
                }
                refresh()
            }.onFailure { e ->
                _state.update {
                    it.copy(deleteTargetId = null, actionMessage = repository.mapError(e))
                }
            }
        }
    }

    fun dismissMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    /**
     * Only owners may delete, as decided by Permissions.isOwner for the given user, which may be
     * null.
     */
    fun canDeleteOwner(user: UserDto?): Boolean = Permissions.isOwner(user)
}
