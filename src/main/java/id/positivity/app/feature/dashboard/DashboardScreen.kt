package id.positivity.app.feature.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.reports.ReportPresetChips
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingPlaceholder
import id.positivity.app.ui.theme.Brand

/** The KPIs of the chosen period with their trend, the sales chart and the way into the full reports. */
@Composable
fun DashboardScreen(
    user: UserDto?,
    onOpenAllReports: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    val state = viewModel.state.collectAsStateWithLifecycle().value
    Column(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
    ) {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text("Dashboard", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = Brand.textPrimary)
            user?.name?.let { Text("Halo, $it", style = MaterialTheme.typography.bodySmall, color = Brand.textSecondary) }
        }
        ReportPresetChips(preset = state.preset, onSelect = viewModel::selectPreset)
        Column(
            Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Hanya penjualan", Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = Brand.textSecondary)
                Switch(checked = state.salesOnly, onCheckedChange = viewModel::setSalesOnly)
            }
            if (state.loading) {
                PositivityLoadingPlaceholder(Modifier.height(240.dp))
                return@Column
            }
            // A failed reload keeps the figures it had, shown below the error.
            state.error?.let { error ->
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error, color = Brand.danger, textAlign = TextAlign.Center)
                    TextButton(onClick = viewModel::refresh) { Text("Coba Lagi") }
                }
            }
            state.summary?.let { DashboardKpis(it, state.salesTrend, state.salesOnly) }
            DashboardBody(state, canOpenReports = Permissions.canAccessReports(user), onOpenReports = onOpenAllReports)
        }
    }
}

@Composable
fun DashboardCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(Modifier.padding(16.dp), content = content)
    }
}

@Composable
private fun DashboardKpis(summary: ReportSummaryDto, trend: TrendLabel?, salesOnly: Boolean) {
    DashboardCard {
        Text("Total Penjualan", style = MaterialTheme.typography.labelMedium, color = Brand.textTertiary)
        Text(
            formatMoney(summary.sales.total),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = Brand.forestDeep,
        )
        trend?.let {
            Text(it.text, style = MaterialTheme.typography.labelMedium, color = if (it.positive) Brand.accentDeep else Brand.danger)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        KpiCard("Pesanan", formatCount(summary.sales.orders_count), Modifier.weight(1f))
        KpiCard("Rata-rata", formatMoneyShortRb(summary.sales.average_order), Modifier.weight(1f))
    }
    // Sales only hides the cost side.
    if (!salesOnly) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            KpiCard("Pengeluaran", formatMoneyShortRb(summary.expenses.total), Modifier.weight(1f))
            KpiCard("Laba Bersih", formatMoneyShortRb(summary.profit.net_profit), Modifier.weight(1f))
        }
    }
}

@Composable
private fun KpiCard(label: String, value: String, modifier: Modifier) {
    DashboardCard(modifier) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = Brand.textTertiary)
        Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = Brand.textPrimary)
    }
}
