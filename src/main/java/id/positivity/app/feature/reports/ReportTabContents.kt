/*
 * Turns report DTOs into stacked cards of label and value rows, with one composable per report
 * tab. Every tab nests ReportColumn, ReportSection and ReportRow, and most list sections show a
 * ReportEmpty line when their list is empty. Money and counts go through the dashboard's
 * formatMoney and formatCount. Decimals use the Indonesian locale, and session timestamps go
 * through formatSessionTime with the shared sessionTimeFmt pattern.
 */
package id.positivity.app.feature.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.ReportAttendanceDto
import id.positivity.app.core.network.ReportClosingDto
import id.positivity.app.core.network.ReportExpensesDto
import id.positivity.app.core.network.ReportPaymentsDto
import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.feature.dashboard.DashboardCard
import id.positivity.app.feature.dashboard.SalesTrendChart
import id.positivity.app.feature.dashboard.formatCount
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.feature.dashboard.productInitials
import id.positivity.app.ui.theme.Brand
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Day without a leading zero, short month name in the Indonesian locale, then 24-hour time.
 */
private val sessionTimeFmt = DateTimeFormatter.ofPattern("d MMM HH:mm", Locale("in", "ID"))

@Composable
internal fun OverviewTabContent(summary: ReportSummaryDto, sales: ReportSalesDto) {
    ReportColumn {
        ReportSection("Ringkasan") {
            ReportRow("Total penjualan", formatMoney(summary.sales.total))
            ReportRow("Jumlah pesanan", formatCount(summary.sales.orders_count))
            ReportRow("Rata-rata pesanan", formatMoney(summary.sales.average_order))
            ReportRow("Total pengeluaran", formatMoney(summary.expenses.total))
            ReportRow("Laba kotor", formatMoney(summary.profit.gross_profit))
            ReportRow("Laba bersih", formatMoney(summary.profit.net_profit))
            // The Indonesian locale uses a comma as decimal separator, with one decimal place. A
            // margin of 12.34 becomes "12,3%".
            ReportRow("Margin", "${String.format(Locale("in", "ID"), "%.1f", summary.profit.margin_percentage)}%")
        }
        // The chart gets every day from by_day, including days with no orders.
        DashboardCard { SalesTrendChart(sales.by_day) }
        ReportSection("Pembayaran diterima") {
            ReportRow("Tunai", formatMoney(summary.payments.cash))
            ReportRow("QRIS", formatMoney(summary.payments.qris))
            ReportRow("Transfer", formatMoney(summary.payments.transfer))
            ReportRow("Total", formatMoney(summary.payments.total))
        }
    }
}

@Composable
internal fun SalesTabContent(sales: ReportSalesDto) {
    val m = sales.summary
    ReportColumn {
        ReportSection("Ringkasan penjualan") {
            ReportRow("Total penjualan", formatMoney(m.total))
            ReportRow("Jumlah pesanan", formatCount(m.orders_count))
            // items_sold may be null. Then its row is left out, not shown as zero.
            m.items_sold?.let { ReportRow("Item terjual", formatCount(it)) }
            ReportRow("Rata-rata pesanan", formatMoney(m.average_order))
            ReportRow("Subtotal", formatMoney(m.subtotal))
            ReportRow("Pajak", formatMoney(m.tax))
            ReportRow("Service charge", formatMoney(m.service_charge))
            ReportRow("Diskon", formatMoney(m.discount))
        }
        DashboardCard { SalesTrendChart(sales.by_day) }
        // The chart keeps the days without orders; the list leaves them out.
        val days = sales.by_day.filter { it.orders_count > 0 }
        ReportSection("Penjualan per hari") {
            // For an empty list the message shows and forEach draws nothing. Otherwise only the
            // day rows show.
            if (days.isEmpty()) ReportEmpty("Belum ada penjualan pada periode ini")
            days.forEach { ReportRow(formatReportDate(it.date), formatMoney(it.total), "${formatCount(it.orders_count)} pesanan") }
        }
        ReportSection("Menu terlaris") {
            if (sales.top_items.isEmpty()) ReportEmpty("Belum ada menu terjual")
            sales.top_items.forEach { item ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A 32dp circle holds the initials that productInitials derives from the menu
                    // name.
                    Box(
                        Modifier.size(32.dp).background(Brand.accentSoft, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(productInitials(item.menu_name), style = MaterialTheme.typography.labelMedium, color = Brand.accentDeep)
                    }
                    Spacer(Modifier.width(10.dp))
                    ReportRow(item.menu_name, formatMoney(item.revenue), "${formatCount(item.qty)} terjual")
                }
            }
        }
    }
}

@Composable
internal fun PaymentsTabContent(payments: ReportPaymentsDto) {
    val b = payments.breakdown
    ReportColumn {
        ReportSection("Ringkasan pembayaran") {
            ReportRow("Total diterima", formatMoney(b.total))
            ReportRow("Tunai", formatMoney(b.cash))
            ReportRow("QRIS", formatMoney(b.qris))
            ReportRow("Transfer", formatMoney(b.transfer))
            ReportRow("Total bersih", formatMoney(payments.total_net))
        }
        ReportSection("Per metode") {
            if (b.by_method.isEmpty()) ReportEmpty("Belum ada pembayaran pada periode ini")
            // Methods are sorted by total, largest first. With cash at 500,000 and qris at
            // 800,000, qris comes first. The sort is stable, so equal totals keep the map's order.
            b.by_method.entries.sortedByDescending { it.value.total }.forEach { (method, row) ->
                ReportRow(paymentMethodLabel(method), formatMoney(row.total), "${formatCount(row.count)} transaksi")
            }
        }
    }
}

@Composable
internal fun ExpensesTabContent(expenses: ReportExpensesDto) {
    ReportColumn {
        ReportSection("Ringkasan pengeluaran") {
            ReportRow("Total pengeluaran", formatMoney(expenses.summary.total))
            ReportRow("Jumlah transaksi", formatCount(expenses.summary.count))
            ReportRow("Rata-rata", formatMoney(expenses.summary.average))
        }
        ReportSection("Per kategori") {
            if (expenses.by_category.isEmpty()) ReportEmpty("Belum ada pengeluaran pada periode ini")
            // Categories show in the order received, with no sorting.
            expenses.by_category.forEach {
                ReportRow(it.category_name, formatMoney(it.total), "${formatCount(it.count)} transaksi")
            }
        }
    }
}

@Composable
internal fun AttendanceTabContent(attendance: ReportAttendanceDto) {
    val s = attendance.summary
    ReportColumn {
        ReportSection("Ringkasan absensi") {
            ReportRow("Staf", formatCount(s.staff_count))
            ReportRow("Sesi kerja", formatCount(s.total_sessions))
            // One decimal place in the Indonesian locale, so 37.5 hours shows as "37,5 jam".
            ReportRow("Total jam", "${String.format(Locale("in", "ID"), "%.1f", s.total_hours)} jam")
            ReportRow("Hari izin/cuti", formatCount(s.leave_days))
            ReportRow("Pengajuan menunggu", formatCount(s.pending_leave_requests))
        }
        ReportSection("Per staf") {
            if (attendance.by_staff.isEmpty()) ReportEmpty("Belum ada data absensi pada periode ini")
            attendance.by_staff.forEach {
                // Leave types are joined with the default ", " separator. Two types give "A 2, B
                // 1", where A and B come from leaveTypeLabel. An empty map gives "", so the " · "
                // suffix is skipped.
                val leave = it.leave_by_type.entries.joinToString { (type, days) -> "${leaveTypeLabel(type)} $days" }
                ReportRow(
                    it.user_name,
                    "${String.format(Locale("in", "ID"), "%.1f", it.total_hours)} jam",
                    "${formatCount(it.sessions_count)} sesi" + if (leave.isNotEmpty()) " · $leave" else "",
                )
            }
        }
        // Unlike the sections above, this section and the leave request section are left out
        // entirely when their list is empty.
        if (attendance.sessions.isNotEmpty()) {
            ReportSection("Sesi") {
                attendance.sessions.forEach {
                    // An open session shows fixed text instead of its clock-out time. A closed one
                    // with no clock_out shows "-".
                    val until = if (it.is_open) "masih aktif" else formatSessionTime(it.clock_out)
                    // A missing user name or duration shows as "-". Otherwise the duration is
                    // printed in minutes as received.
                    ReportRow(it.user_name ?: "-", it.duration_minutes?.let { m -> "$m menit" } ?: "-", "${formatSessionTime(it.clock_in)} – $until")
                }
            }
        }
        if (attendance.leave_requests.isNotEmpty()) {
            ReportSection("Pengajuan izin") {
                attendance.leave_requests.forEach {
                    ReportRow(
                        it.user_name ?: "-",
                        leaveStatusLabel(it.status),
                        "${leaveTypeLabel(it.leave_type)} · ${formatReportDate(it.start_date)} – ${formatReportDate(it.end_date)}",
                    )
                }
            }
        }
    }
}

@Composable
internal fun ClosingTabContent(closing: ReportClosingDto) {
    val s = closing.summary
    ReportColumn {
        ReportSection("Ringkasan closing") {
            ReportRow("Hari ditutup", formatCount(s.days_closed))
            ReportRow("Total penjualan", formatMoney(s.snapshot_sales))
            ReportRow("Total pengeluaran", formatMoney(s.snapshot_expense))
            ReportRow("Laba", formatMoney(s.snapshot_profit))
            ReportRow("Tunai", formatMoney(s.snapshot_cash))
            ReportRow("QRIS", formatMoney(s.snapshot_qris))
        }
        ReportSection("Hari yang ditutup") {
            if (closing.records.isEmpty()) ReportEmpty("Belum ada hari yang ditutup pada periode ini")
            closing.records.forEach {
                // Either a null closer or a null name gives an empty suffix, so the detail is just
                // the profit.
                val by = it.closer?.name?.let { name -> " · oleh $name" }.orEmpty()
                ReportRow(formatReportDate(it.closing_date), formatMoney(it.sales), "Laba ${formatMoney(it.profit)}$by")
            }
        }
    }
}

@Composable
private fun ReportColumn(content: @Composable () -> Unit) {
    // Keeps a 12dp gap between the cards of one tab.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
}

@Composable
private fun ReportSection(title: String, content: @Composable () -> Unit) {
    // Each section is one DashboardCard, with its title above the rows it is given.
    DashboardCard {
        Text(
            title,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = Brand.textPrimary,
            modifier = Modifier.padding(bottom = 4.dp),
        )
        content()
    }
}

/**
 * The label and an optional detail line stack in a column that takes the width left over. The
 * value sits at the right end.
 */
@Composable
private fun ReportRow(label: String, value: String, detail: String? = null) {
    // One row reads as one item: label, detail and value together.
    Row(Modifier.semantics(mergeDescendants = true) {}.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.bodyMedium, color = Brand.textSecondary)
            detail?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary) }
        }
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, color = Brand.textPrimary)
    }
}

@Composable
private fun ReportEmpty(text: String) {
    Text(text, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary, modifier = Modifier.padding(vertical = 4.dp))
}

/**
 * A null input shows "-". Text that OffsetDateTime can't parse, such as a timestamp without an
 * offset, is shown unchanged. Parsed times are printed in their own offset, with no conversion to
 * the device's zone.
 */
private fun formatSessionTime(iso: String?): String =
    iso?.let { runCatching { OffsetDateTime.parse(it).format(sessionTimeFmt) }.getOrDefault(it) } ?: "-"
