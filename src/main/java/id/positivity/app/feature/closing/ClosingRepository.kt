/*
 * Wraps the daily-closing and orders API calls behind suspend methods for the closing feature.
 * Each call unwraps the response envelope's data. When data is null, it throws
 * IllegalStateException with the server message, or with a fixed Indonesian fallback when there is
 * none. Dates go in as strings. mapError turns any caught failure into user-facing text with a
 * closing-specific fallback.
 */
package id.positivity.app.feature.closing

import id.positivity.app.core.network.CloseDailyClosingRequest
import id.positivity.app.core.network.ClosingPreviewDto
import id.positivity.app.core.network.DailyClosingApi
import id.positivity.app.core.network.DailyClosingRecordDto
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.OrdersApi
import id.positivity.app.core.network.ReportClosingDto
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.dashboard.ReportDateRange
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ClosingRepository @Inject constructor(
    private val dailyClosingApi: DailyClosingApi,
    private val ordersApi: OrdersApi,
) {
    suspend fun preview(date: String): ClosingPreviewDto {
        val envelope = dailyClosingApi.preview(date)
        return envelope.data ?: error(envelope.message ?: "Preview tutup buku gagal dimuat")
    }

    suspend fun close(closingDate: String, notes: String?): DailyClosingRecordDto {
        val envelope = dailyClosingApi.close(
            CloseDailyClosingRequest(
                closing_date = closingDate,
                notes = notes?.trim()?.takeIf { it.isNotEmpty() },
            ),
        )
        return envelope.data ?: error(envelope.message ?: "Gagal menutup buku")
    }

    suspend fun monthlyReport(range: ReportDateRange): ReportClosingDto {
        // Assumes toQueryParams always fills both keys; a missing key throws NullPointerException
        // here.
        val params = range.toQueryParams()
        val envelope = dailyClosingApi.monthlySummary(
            dateFrom = params["date_from"]!!,
            dateTo = params["date_to"]!!,
        )
        return envelope.data ?: error(envelope.message ?: "Rekap bulanan gagal dimuat")
    }

    suspend fun ordersForDate(date: String): List<OrderDto> {
        val all = mutableListOf<OrderDto>()
        var page = 1
        // Starting lastPage at 1 makes the loop fetch page 1 at least once. After that, each
        // response's last_page sets the bound. If last_page is 3, pages 1 to 3 are requested, up
        // to 100 orders each. If it is 0 or 1, the loop stops after the first page.
        var lastPage = 1
        while (page <= lastPage) {
            val envelope = ordersApi.list(
                page = page,
                perPage = 100,
                dateFrom = date,
                dateTo = date,
            )
            // A failed page throws and discards the orders gathered from earlier pages.
            val data = envelope.data ?: error(envelope.message ?: "Daftar pesanan gagal dimuat")
            all.addAll(data.data)
            lastPage = data.meta.last_page
            page++
        }
        return all
    }

    fun mapError(error: Throwable): String = error.toUserMessage("Operasi tutup buku gagal.")
}
