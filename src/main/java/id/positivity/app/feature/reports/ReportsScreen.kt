/*
 * Renders the reports screen: a permission gate, then a header with the period label and a refresh
 * button, preset chips, category tabs, and a body that shows an error pane, a loading placeholder
 * or the current tab's content. Screen state is collected from ReportsViewModel's state flow, and
 * every user action is forwarded to the view model, whose next emitted state drives recomposition.
 * The period bottom sheet is shown only while state.showDateSheet is true. Its custom-range dialog
 * keeps its own local visibility flag and converts picker millis to LocalDate in UTC before
 * calling the view model.
 */
package id.positivity.app.feature.reports

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.dashboard.ReportPeriodPreset
import id.positivity.app.feature.orders.ErrorPane
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingPlaceholder
import id.positivity.app.ui.theme.Brand
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The view model comes from Hilt unless a caller passes one. A null user is handed to
 * Permissions.canAccessReports like any other value, so that check alone decides what a missing
 * user sees.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(
    user: UserDto?,
    model: ReportsViewModel = hiltViewModel(),
) {
    // Reading .value here makes the whole screen recompose on every emission. Collection is
    // lifecycle-aware, and it starts before the permission check, so it runs even when access is
    // denied.
    val state = model.state.collectAsStateWithLifecycle().value
    // The check is recomputed only when `user` changes. Returning early skips all the later
    // state and the date sheet for users without access.
    if (!remember(user) { Permissions.canAccessReports(user) }) {
        Box(
            modifier = Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(),
            contentAlignment = Alignment.Center,
        ) {
            Text("Anda tidak memiliki akses laporan.", color = Brand.textSecondary)
        }
        return
    }
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway. This state is only created past the access check.
    val rangeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Box(
        modifier = Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // isRefreshing is true whenever any tab is loading, not only the visible one, and it
            // disables the refresh button so pullRefresh cannot be fired again during a tab load.
            ReportsHeader(
                periodLabel = formatReportPeriod(state.range),
                isRefreshing = state.tabLoading != null,
                onRefresh = model::pullRefresh,
                onChangePeriod = { model.openDateSheet() },
            )

            ReportPresetChips(
                preset = state.activePreset,
                onSelect = { model.selectPreset(it) },
            )

            ReportCategoryTabs(
                selected = state.tab,
                onSelect = { model.selectTab(it) },
            )

            // Branch order matters. An error wins over loading, so with error set and loading true
            // the error pane is shown. If tabLoading names another tab, for example tabLoading = A
            // while tab = B, the third branch still renders B's content.
            when {
                state.error != null -> {
                    // The error pane gets no weight modifier, so it takes only its own height
                    // below the tabs rather than filling the column.
                    ReportError(state.error, onRetry = { model.retry() })
                }
                state.loading || state.tabLoading == state.tab -> {
                    // weight(1f) lets the placeholder fill the space left under the header, chips
                    // and tabs.
                    ReportLoading(modifier = Modifier.weight(1f))
                }
                else -> {
                    ReportsTabBody(state = state, modifier = Modifier.weight(1f))
                }
            }
        }
    }

    // The sheet is emitted after the Box so it overlays the screen. Dismissal goes through the
    // model, which must clear showDateSheet, or the sheet would be composed again on the next
    // pass.
    if (state.showDateSheet) {
        ModalBottomSheet(
            onDismissRequest = { model.dismissDateSheet() },
            sheetState = rangeSheetState,
            containerColor = Brand.surface,
        ) {
            DateRangeSheetBody(
                preset = state.activePreset,
                onSelectPreset = remember(model) { SelectPresetHandler(model) },
                onCustom = remember(model) { ApplyCustomRangeHandler(model) },
                onClose = remember(model) { DismissDateSheetHandler(model) },
            )
        }
    }
}

@Composable
private fun ReportsTabBody(state: ReportsUiState, modifier: Modifier = Modifier) {
    // All tab content sits in a single lazy item, so it is composed as one unit and not item by
    // item. The large bottom padding adds empty scroll space after the content.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding =
            PaddingValues(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 88.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        item { ReportsTabItemContent(state) }
    }
}

@Composable
private fun ReportError(message: String, onRetry: () -> Unit) {
    ErrorPane(message, onRetry)
}

@Composable
private fun ReportLoading(modifier: Modifier = Modifier) {
    PositivityLoadingPlaceholder(modifier)
}

/**
 * The period row is a clickable Surface that calls onChangePeriod; the screen wires this to
 * opening the date sheet.
 */
@Composable
private fun ReportsHeader(
    periodLabel: String,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onChangePeriod: () -> Unit,
) {
    Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the titles all the width left over, which keeps the refresh button
            // at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Reports",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = Brand.textPrimary,
                )
                Text(
                    "Penjualan, pembayaran, pengeluaran, absensi, dan closing",
                    style = MaterialTheme.typography.bodySmall,
                    color = Brand.textSecondary,
                )
            }
            IconButton(onClick = onRefresh, enabled = !isRefreshing) {
                Text("↻", style = MaterialTheme.typography.titleLarge, color = Brand.accentDeep)
            }
        }
        Spacer(Modifier.height(10.dp))
        Surface(
            onClick = onChangePeriod,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Brand.surface,
            border = BorderStroke(1.dp, Brand.level2),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services skip it and read
                // the period text beside it.
                Icon(
                    imageVector = Icons.Outlined.CalendarMonth,
                    contentDescription = null,
                    tint = Brand.accentDeep,
                )
                Text(
                    periodLabel,
                    modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = Brand.textPrimary,
                )
                Text(
                    "Ubah",
                    style = MaterialTheme.typography.labelLarge,
                    color = Brand.accentDeep,
                )
            }
        }
    }
}

/**
 * A null preset equals no entry, so then no chip is highlighted.
 */
@Composable
internal fun ReportPresetChips(
    preset: ReportPeriodPreset?,
    onSelect: (ReportPeriodPreset) -> Unit,
) {
    // horizontalScroll is applied before padding, so the 20dp inset is part of the scrolled
    // content and moves with the chips.
    Row(
        modifier =
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ReportPeriodPreset.entries.forEach { opt ->
            val selected = preset == opt
            Surface(
                onClick = { onSelect(opt) },
                shape = RoundedCornerShape(999.dp),
                color = if (selected) Brand.accentDeep else Brand.surface,
                border = BorderStroke(1.dp, if (selected) Brand.accentDeep else Brand.level2),
            ) {
                Text(
                    opt.label,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (selected) Brand.surface else Brand.textSecondary,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
    // This spacer is emitted into the caller's layout after the Row. In ReportsScreen that is the
    // Column, so it adds 8dp between the chips and the tabs.
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun ReportCategoryTabs(
    selected: ReportScreenTab,
    onSelect: (ReportScreenTab) -> Unit,
) {
    Row(
        modifier =
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ReportScreenTab.entries.forEach { tab ->
            val isSelected = tab == selected
            Surface(
                onClick = { onSelect(tab) },
                color = Brand.bodyBg,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = tab.label,
                        modifier = Modifier.padding(vertical = 8.dp),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                        color = if (isSelected) Brand.accentDeep else Brand.textSecondary,
                    )
                    // The underline is always laid out and is painted in the background color when
                    // the tab is not selected. This keeps every tab the same height, so selection
                    // does not shift the layout.
                    Box(
                        modifier =
                            Modifier
                                .height(2.dp)
                                .fillMaxWidth()
                                .background(
                                    if (isSelected) Brand.accentDeep else Brand.bodyBg,
                                ),
                    )
                }
            }
        }
    }
    Spacer(Modifier.height(4.dp))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DateRangeSheetBody(
    preset: ReportPeriodPreset?,
    onSelectPreset: (ReportPeriodPreset) -> Unit,
    onCustom: (LocalDate, LocalDate) -> Unit,
    onClose: () -> Unit,
) {
    // The flag is local to the sheet body and resets to false whenever the sheet leaves
    // composition, so reopening the sheet never reopens the dialog.
    var showPicker by remember { mutableStateOf(false) }

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
    ) {
        Text(
            "Periode laporan",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(12.dp))
        // Tapping a preset only calls onSelectPreset; whether the sheet then closes depends on
        // that handler and on the view model state.
        ReportPeriodPreset.entries.forEach { opt ->
            TextButton(
                onClick = { onSelectPreset(opt) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    opt.label,
                    modifier = Modifier.fillMaxWidth(),
                    color =
                        if (preset == opt) Brand.accentDeep else Brand.textPrimary,
                )
            }
        }
        TextButton(
            onClick = { showPicker = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Tentukan tanggal...")
        }
        TextButton(onClick = onClose) { Text("Tutup") }
    }

    // The picker state is created inside this branch, so it is dropped when the dialog closes, and
    // each opening starts with no dates selected.
    if (showPicker) {
        val state = rememberDateRangePickerState()
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val start = state.selectedStartDateMillis
                        val end = state.selectedEndDateMillis
                        if (start != null) {
                            // If only a start date is picked, end falls back to start and gives a
                            // one-day range. With no start, OK does nothing and the dialog stays
                            // open.
                            onCustom(
                                start.toLocalDate(),
                                (end ?: start).toLocalDate(),
                            )
                            showPicker = false
                        }
                    },
                ) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showPicker = false }) { Text("Batal") }
            },
        ) {
            // Turning off the mode toggle keeps the picker in calendar mode, so dates cannot be
            // typed in.
            DateRangePicker(state = state, showModeToggle = false)
        }
    }
}

/**
 * Picker millis are UTC midnight of the picked day, so they are read in UTC whatever the device's
 * time zone.
 */
private fun Long.toLocalDate(): LocalDate =
    Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()
