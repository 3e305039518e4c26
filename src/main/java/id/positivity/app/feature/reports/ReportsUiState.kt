/*
 * Holds what the reports screen shows as one immutable value: the selected tab, the date range and
 * the preset behind it, date-sheet visibility, loading and error flags, and one optional payload
 * per report section, each null until fetched.
 */
package id.positivity.app.feature.reports

import id.positivity.app.core.network.ReportAttendanceDto
import id.positivity.app.core.network.ReportClosingDto
import id.positivity.app.core.network.ReportExpensesDto
import id.positivity.app.core.network.ReportPaymentsDto
import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.feature.dashboard.ReportDateRange
import id.positivity.app.feature.dashboard.ReportPeriodPreset
import id.positivity.app.feature.dashboard.dateRangeFor

/**
 * Defaults start on Overview with today's range and loading set to true, so the first frame shows
 * loading before any data arrives. tabLoading names at most one tab being fetched. activePreset is
 * nullable, so a range can be held with no preset selected.
 */
data class ReportsUiState(
    val tab: ReportScreenTab = ReportScreenTab.Overview,
    val range: ReportDateRange = dateRangeFor(ReportPeriodPreset.Today),
    val activePreset: ReportPeriodPreset? = ReportPeriodPreset.Today,
    val showDateSheet: Boolean = false,
    val loading: Boolean = true,
    val tabLoading: ReportScreenTab? = null,
    val error: String? = null,
    val summary: ReportSummaryDto? = null,
    val sales: ReportSalesDto? = null,
    val payments: ReportPaymentsDto? = null,
    val expenses: ReportExpensesDto? = null,
    val attendance: ReportAttendanceDto? = null,
    val closing: ReportClosingDto? = null
)
