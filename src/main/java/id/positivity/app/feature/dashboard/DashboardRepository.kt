/*
 * Loads the report summary and sales for a date range from ReportsApi, passing the range's
 * date_from and date_to params, each null when absent from the map.
 */
package id.positivity.app.feature.dashboard

import id.positivity.app.core.network.ReportSalesDto
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.ReportsApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DashboardRepository @Inject constructor(
    private val api: ReportsApi,
) {
    suspend fun summary(range: ReportDateRange): ReportSummaryDto {
        val p = range.toQueryParams()
        val res = api.summary(dateFrom = p["date_from"], dateTo = p["date_to"])
        // Missing data throws IllegalStateException with the server message or a fixed fallback
        // text.
        return res.data ?: error(res.message ?: "Ringkasan gagal dimuat")
    }

    suspend fun sales(range: ReportDateRange): ReportSalesDto {
        val p = range.toQueryParams()
        val res = api.sales(dateFrom = p["date_from"], dateTo = p["date_to"])
        return res.data ?: error(res.message ?: "Data penjualan gagal dimuat")
    }
}
