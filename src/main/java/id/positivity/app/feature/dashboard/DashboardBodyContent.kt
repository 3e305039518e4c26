package id.positivity.app.feature.dashboard

import androidx.compose.runtime.Composable

@Composable
internal fun DashboardBody(
    state: DashboardUiState,
    canOpenReports: Boolean,
    onOpenReports: () -> Unit,
) {
    // The card is left out entirely while sales is still null.
    state.sales?.let { sales ->
        DashboardCard {
            // The chart label opens reports only when the user may see them.
            SalesTrendChart(
                data = sales.by_day,
                onHeaderAction = onOpenReports.takeIf { canOpenReports },
            )
        }
    }
}
