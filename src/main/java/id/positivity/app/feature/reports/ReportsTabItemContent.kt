/*
 * Chooses which report tab body to draw from the selected tab and the matching report held in the
 * UI state. Each branch draws nothing while its report is still null, so the item stays empty
 * until that data has been loaded.
 */
package id.positivity.app.feature.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Body of the list item that shows the content of the selected report tab, once its data is loaded.
@Composable
internal fun LazyItemScope.ReportsTabItemContent(state: ReportsUiState) {
    when (state.tab) {
      ReportScreenTab.Overview -> {
        val summary = state.summary
        val sales = state.sales
        // The overview needs both summary and sales, so nothing is drawn if either is still null.
        if (summary != null && sales != null) {
          OverviewTabContent(summary, sales)
        }
      }
      ReportScreenTab.Sales -> {
        val s = state.sales
        if (s != null) SalesTabContent(s)
      }
      ReportScreenTab.Payments -> {
        val s = state.payments
        if (s != null) PaymentsTabContent(s)
      }
      ReportScreenTab.Expenses -> {
        val s = state.expenses
        if (s != null) ExpensesTabContent(s)
      }
      ReportScreenTab.Attendance -> {
        val s = state.attendance
        if (s != null) AttendanceTabContent(s)
      }
      ReportScreenTab.Closing -> {
        val s = state.closing
        if (s != null) ClosingTabContent(s)
      }
    }
}
