/*
 * Fetches each report type from the reports API for a date range and unwraps the response envelope
 * into its data. Every method turns the range's from and to bounds into strings with toString and
 * passes them as the date filters. It then hands the envelope to the shared load helper with a
 * report-specific fallback message. A missing payload becomes an IllegalStateException from error,
 * so callers must catch it to show a failure. Being a singleton, one instance serves the whole
 * injection graph.
 */
package id.positivity.app.feature.reports

import id.positivity.app.core.network.ApiEnvelope
import id.positivity.app.core.network.ReportAttendanceDto
import id.positivity.app.core.network.ReportClosingDto
import id.positivity.app.core.network.ReportExpensesDto
import id.positivity.app.core.network.ReportPaymentsDto
import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.ReportsApi
import id.positivity.app.feature.dashboard.ReportDateRange

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReportsRepository @Inject constructor(
    private val api: ReportsApi,
) {
    /**
     * Like the other five report methods, this throws rather than returning null when the envelope
     * carries no data.
     */
    suspend fun summary(range: ReportDateRange): ReportSummaryDto =
        api.summary(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Ringkasan gagal dimuat")

    suspend fun sales(range: ReportDateRange): ReportSalesDto =
        api.sales(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Laporan penjualan gagal dimuat")

    suspend fun payments(range: ReportDateRange): ReportPaymentsDto =
        api.payments(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Laporan pembayaran gagal dimuat")

    suspend fun expenses(range: ReportDateRange): ReportExpensesDto =
        api.expenses(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Laporan pengeluaran gagal dimuat")

    suspend fun closing(range: ReportDateRange): ReportClosingDto =
        api.closing(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Laporan closing gagal dimuat")

    suspend fun attendance(range: ReportDateRange): ReportAttendanceDto =
        api.attendance(dateFrom = range.from.toString(), dateTo = range.to.toString()).load("Laporan absensi gagal dimuat")

    // Returns the envelope's data, or fails with the server message (or the fallback text when there is none).
    private suspend fun <T> ApiEnvelope<T>.load(fallback: String): T =
        data ?: error(message ?: fallback)
}
