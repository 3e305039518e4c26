/*
 * Immutable dashboard screen state; a fresh instance starts loading this month with no data, error
 * or trend, and salesOnly false.
 */
package id.positivity.app.feature.dashboard

import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto

data class DashboardUiState(
    val preset: ReportPeriodPreset = ReportPeriodPreset.ThisMonth,
    val loading: Boolean = true,
    val error: String? = null,
    val summary: ReportSummaryDto? = null,
    val sales: ReportSalesDto? = null,
    val salesTrend: TrendLabel? = null,
    val salesOnly: Boolean = false,
)
