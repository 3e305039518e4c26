/*
 * Renders the orders screen from a single state object collected from OrdersViewModel: a header
 * with search, date and refresh controls, two rows of filter chips, a summary card and a paged
 * list. User actions leave the screen only as calls to view-model methods, passed as references or
 * lambdas, and the screen redraws from whatever state comes back. Three overlays sit outside the
 * main Box and exist only while their state fields are set: the detail bottom sheet
 * (detailOrderId), the delete confirmation (deleteTargetId) and the custom range picker
 * (showCustomDatePicker). One-off messages go through a snackbar, and the list requests further
 * pages as the user scrolls near its end.
 */
package id.positivity.app.feature.orders

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Assignment
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.dashboard.formatCount
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.theme.Brand
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersScreen(
    user: UserDto?,
    viewModel: OrdersViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED. Each read of state below recomposes
    // its caller when a new value is emitted.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Kept across recompositions, so a snackbar that is already showing is not lost when the
    // screen redraws.
    val snackbarHostState = remember { SnackbarHostState() }
    // Computed once per distinct user and passed to both the detail sheet and confirmDelete, so the
    // delete button shown and the delete performed use the same permission value.
    val canDeleteOwner = remember(user) { viewModel.canDeleteOwner(user) }

    // The effect is keyed on the message text, so a different non-null message cancels the running
    // effect and starts a new one. showSnackbar suspends until the snackbar is dismissed or times
    // out, so dismissMessage runs only after the user has had the chance to read it. If an equal
    // message is set again while the old one is still in state, the key does not change and
    // nothing is shown again.
    LaunchedEffect(state.actionMessage) {
        // A null message means there is nothing to show, and the effect ends at once.
        val msg = state.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.dismissMessage()
    }

    // The snackbar host is aligned inside this Box, after the Column, so it draws over the list at
    // the bottom. statusBarsPadding keeps the header clear of the status bar.
    Box(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            // The calendar button does not open the picker itself. It selects the Custom preset,
            // and the picker dialog below appears only once state.showCustomDatePicker is true.
            OrdersHeader(
                searchExpanded = state.searchExpanded,
                search = state.searchInput,
                isRefreshing = state.refreshing,
                onToggleSearch = viewModel::toggleSearch,
                onSearchChange = viewModel::onSearchChange,
                onRefresh = viewModel::pullRefresh,
                onCustomDate = { viewModel.selectDatePreset(OrderDatePreset.Custom) },
            )

            // The chip rows, the summary and the section header stay in place in every branch of
            // the when below. Only the area under them changes.
            DatePresetRow(state.datePreset, viewModel::selectDatePreset)
            PaymentFilterRow(state.paymentFilter, viewModel::selectPaymentFilter)
            SummaryStrip(state.totalOrders, state.salesTotal, state.summaryLoading)
            ListSectionHeader()

            // Branch order matters. The full-screen loader and the error pane each need an empty
            // list, so a reload or a failure while orders are present keeps the list on screen.
            // For example, loading=true with 20 orders falls through to the else branch.
            when {
                state.loading && state.orders.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        PositivityLoadingLoop(size = 140.dp)
                    }
                }
                state.error != null && state.orders.isEmpty() -> {
                    // The condition on the branch has just checked error for null on the same
                    // state.
                    ErrorPane(state.error!!, onRetry = viewModel::refresh)
                }
                state.orders.isEmpty() -> EmptyPane()
                else -> OrdersList(
                    list = state.orders,
                    loadingMore = state.loadingMore,
                    onLoadMore = viewModel::loadMore,
                    onOpen = viewModel::openDetail,
                )
            }
        }

        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // The sheet opens as soon as detailOrderId is set, while detailLoading and detailOrder let its
    // content show progress until the order arrives. skipPartiallyExpanded opens it straight to
    // full height, and dismissing it calls closeDetail.
    if (state.detailOrderId != null) {
        ModalBottomSheet(
            onDismissRequest = viewModel::closeDetail,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Brand.bodyBg,
        ) {
            // printing is true while printingOrderId holds any order, not only the one in this
            // sheet. onDelete leads to the dialog below through deleteTargetId.
            OrderDetailSheetContent(
                loading = state.detailLoading,
                order = state.detailOrder,
                payments = state.detailPayments,
                printing = state.printingOrderId != null,
                canDeleteOwner = canDeleteOwner,
                onCancel = viewModel::cancelOrder,
                onPrint = viewModel::printOrder,
                onDelete = viewModel::requestDelete,
            )
        }
    }

    // Only confirm passes canDeleteOwner on to the view model. Tapping outside the dialog and the
    // dismiss button both call cancelDelete.
    if (state.deleteTargetId != null) {
        AlertDialog(
            onDismissRequest = viewModel::cancelDelete,
            confirmButton = {
                TextButton(onClick = { viewModel.confirmDelete(canDeleteOwner) }) {
                    Text("Hapus Pesanan", color = Brand.danger)
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::cancelDelete) { Text("Kembali") }
            },
            title = { Text("Hapus pesanan?") },
            text = { Text("Pesanan akan dihapus permanen. Tindakan ini tidak bisa dibatalkan.") },
        )
    }

    // The range state is remembered inside this if, so it is dropped each time the dialog leaves
    // composition and starts empty when it reopens.
    if (state.showCustomDatePicker) {
        val dateRangeState = rememberDateRangePickerState()
        // Confirm does nothing until a start day has been picked. If no end day is picked, end
        // falls back to start, so choosing a single day applies a one-day range from that day to
        // itself.
        DatePickerDialog(
            onDismissRequest = viewModel::dismissCustomDatePicker,
            confirmButton = {
                TextButton(
                    onClick = {
                        val startMillis = dateRangeState.selectedStartDateMillis ?: return@TextButton
                        val start = startMillis.toLocalDate() ?: return@TextButton
                        val end = dateRangeState.selectedEndDateMillis?.toLocalDate() ?: start
                        viewModel.applyCustomRange(start, end)
                    },
                ) {
                    Text("Terapkan")
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissCustomDatePicker) {
                    Text("Batal")
                }
            },
        ) {
            // With the mode toggle hidden, the range can be chosen only on the calendar, not typed
            // in.
            DateRangePicker(state = dateRangeState, showModeToggle = false)
        }
    }
}

/**
 * Picker millis are UTC midnight of the picked day, so they are read in UTC whatever the device's
 * time zone.
 */
private fun Long.toLocalDate(): LocalDate? =
    Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()

/**
 * Stateless: every value and callback comes from OrdersScreen, so it holds no state of its own.
 */
@Composable
private fun OrdersHeader(
    searchExpanded: Boolean,
    search: String,
    isRefreshing: Boolean,
    onToggleSearch: () -> Unit,
    onSearchChange: (String) -> Unit,
    onRefresh: () -> Unit,
    onCustomDate: () -> Unit,
) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the titles all the width the three icon buttons leave free, which
            // keeps the buttons pinned to the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    "Pesanan",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Brand.textPrimary,
                )
                Text(
                    "Riwayat transaksi dan pesanan",
                    style = MaterialTheme.typography.bodySmall,
                    color = Brand.textTertiary,
                )
            }
            IconButton(onClick = onToggleSearch) {
                Icon(Icons.Outlined.Search, contentDescription = "Cari", tint = Brand.textSecondary)
            }
            IconButton(onClick = onCustomDate) {
                Icon(
                    Icons.Outlined.CalendarMonth,
                    contentDescription = "Filter tanggal",
                    tint = Brand.textSecondary,
                )
            }
            // Disabled while isRefreshing, so repeated taps cannot call onRefresh from here during
            // a refresh. The 20dp spinner replaces the icon inside the same button slot.
            IconButton(onClick = onRefresh, enabled = !isRefreshing) {
                if (isRefreshing) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Muat ulang", tint = Brand.textSecondary)
                }
            }
        }
        // The field's text comes from the caller, so hiding the field here does not clear it, and
        // the same text is shown when the field reappears.
        AnimatedVisibility(visible = searchExpanded) {
            OutlinedTextField(
                value = search,
                onValueChange = onSearchChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                singleLine = true,
                placeholder = { Text("Cari nomor pesanan atau pelanggan...") },
                leadingIcon = {
                    Icon(Icons.Outlined.Search, contentDescription = null, tint = Brand.textTertiary)
                },
            )
        }
    }
}

/**
 * Emits two siblings, the Row and a Spacer, which the caller's Column places one after the other.
 * The row scrolls sideways so every chip stays reachable on narrow screens.
 */
@Composable
private fun DatePresetRow(
    preset: OrderDatePreset,
    onSelect: (OrderDatePreset) -> Unit,
) {
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // There is one chip for each OrderDatePreset entry, in declaration order, and a chip is
        // selected when it equals the current preset. Tapping Custom here calls onSelect just as
        // the header calendar button does.
        for (p in OrderDatePreset.entries) {
            FilterChip(
                label = p.label,
                selected = preset == p,
                onClick = { onSelect(p) },
                icon = Icons.Outlined.CalendarMonth,
            )
        }
    }
    Spacer(Modifier.height(8.dp))
}

/**
 * Works like DatePresetRow but without chip icons, and is followed by a slightly larger gap.
 */
@Composable
private fun PaymentFilterRow(
    filter: OrderPaymentFilter,
    onSelect: (OrderPaymentFilter) -> Unit,
) {
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (p in OrderPaymentFilter.entries) {
            FilterChip(
                label = p.label,
                selected = filter == p,
                onClick = { onSelect(p) },
            )
        }
    }
    Spacer(Modifier.height(10.dp))
}

/** A pill that is filled while selected; Expenses picks its filters and categories with it too. */
@Composable
internal fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null,
) {
    // A 999dp corner radius is larger than half of any chip's height, so both ends come out fully
    // round. When selected, the fill and the border share accentDeep and the border blends in.
    // When not selected, the chip has a level2 outline on the surface color.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (selected) Brand.accentDeep else Brand.surface,
        border = BorderStroke(
            1.dp,
            if (selected) Brand.accentDeep else Brand.level2,
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The icon slot is skipped when icon is null, so icon-less chips have no leading gap
            // from spacedBy.
            if (icon != null) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (selected) Brand.surface else Brand.textSecondary,
                )
            }
            Text(
                label,
                color = if (selected) Brand.surface else Brand.textPrimary,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}

/**
 * The count and the sales figure are handled separately. summaryLoading replaces only the count
 * with a spinner, while a null salesTotal shows a dash whether or not the summary is loading.
 */
@Composable
private fun SummaryStrip(
    totalOrders: Int,
    salesTotal: Double?,
    summaryLoading: Boolean,
) {
    Surface(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        tonalElevation = 0.dp,
        shadowElevation = 1.dp,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(
            Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Brand.accentSoft),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Outlined.Assignment, contentDescription = null, tint = Brand.accentDeep)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Total Pesanan", color = Brand.textTertiary, style = MaterialTheme.typography.labelMedium)
                if (summaryLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(
                        formatCount(totalOrders),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("Total Penjualan", color = Brand.textTertiary, style = MaterialTheme.typography.labelMedium)
                Text(
                    salesTotal?.let { formatMoney(it) } ?: "—",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Brand.forestDeep,
                )
            }
            // The sparkline is drawn only for a positive total. Its shape is fixed and does not
            // come from the sales data.
            if (salesTotal != null && salesTotal > 0) {
                Spacer(Modifier.width(8.dp))
                MiniSparkline(modifier = Modifier.size(width = 48.dp, height = 28.dp))
            }
        }
    }
    Spacer(Modifier.height(12.dp))
}

/**
 * The five points are fixed fractions of the canvas. Because y grows downward, smaller fractions
 * sit higher, so the line rises overall from 0.7h on the left to 0.35h on the right. For a height
 * of 28, that is from 19.6 to 9.8. The stroke width is 3 pixels, not dp, so it looks thinner on
 * denser screens.
 */
@Composable
private fun MiniSparkline(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val path = Path().apply {
            moveTo(0f, h * 0.7f)
            lineTo(w * 0.25f, h * 0.5f)
            lineTo(w * 0.5f, h * 0.55f)
            lineTo(w * 0.75f, h * 0.3f)
            lineTo(w, h * 0.35f)
        }
        drawPath(
            path = path,
            color = Brand.accentDeep,
            style = Stroke(width = 3f, cap = StrokeCap.Round),
        )
    }
}

/**
 * Static labels only; it takes no state and has no actions.
 */
@Composable
private fun ListSectionHeader() {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Daftar Pesanan", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text("Terbaru", color = Brand.textTertiary, style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
private fun OrdersList(
    list: List<OrderDto>,
    loadingMore: Boolean,
    onLoadMore: () -> Unit,
    onOpen: (Long) -> Unit,
) {
    val listState = rememberLazyListState()
    // Ask for the next page once the last visible item is within two of the end.
    LaunchedEffect(listState, list.size) {
        snapshotFlow {
            val layout = listState.layoutInfo
            // totalItemsCount also counts the loading spinner item while it is shown. An empty
            // list has no visible items, so lastVisible falls back to 0.
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The totalItemsCount > 0 check blocks a request on an empty list, where 0 >= -2 would
            // otherwise be true.
            lastVisible >= layout.totalItemsCount - 2 && layout.totalItemsCount > 0
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { onLoadMore() }
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keys tie each row to its order id, so rows keep their state and the scroll position
        // holds when pages are appended. LazyColumn rejects duplicate keys, so ids must be unique
        // within the list.
        items(list, key = { it.id }) { order ->
            OrderListRow(order = order, onClick = { onOpen(order.id) })
        }
        // The spinner is added as the last item only while loadingMore is true.
        if (loadingMore) {
            item {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                }
            }
        }
    }
}

/**
 * Shown when the list is empty and neither the full-screen loader nor the error pane applies.
 */
@Composable
private fun EmptyPane() {
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Outlined.Assignment, contentDescription = null, Modifier.size(48.dp), tint = Brand.textTertiary)
        Spacer(Modifier.height(12.dp))
        Text("Belum ada pesanan", fontWeight = FontWeight.SemiBold)
        Text(
            "Ubah filter tanggal, status, atau kata kunci pencarian.",
            color = Brand.textTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** A load that failed: its message and "Coba Lagi"; the other screens show their errors with it too. */
@Composable
internal fun ErrorPane(message: String, onRetry: () -> Unit) {
    // The message is centered so that multi-line errors stay balanced above the retry button,
    // which calls onRetry.
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = Brand.danger, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onRetry) { Text("Coba Lagi") }
    }
}
