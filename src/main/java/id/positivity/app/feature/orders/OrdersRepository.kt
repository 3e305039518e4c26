/*
 * Wraps the orders, payments and reports endpoints in suspend calls that return the unwrapped
 * payload. Each call reads the response envelope and returns its data, or throws
 * IllegalStateException with the server message or a local fallback text. The list and summary
 * queries turn filter and date-range objects into query arguments. mapError turns a caught
 * Throwable into display text.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.OrderPaymentSummaryDto
import id.positivity.app.core.network.OrdersApi
import id.positivity.app.core.network.Paginated
import id.positivity.app.core.network.PaymentsApi
import id.positivity.app.core.network.ReportSummaryDto
import id.positivity.app.core.network.ReportsApi
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.dashboard.ReportDateRange
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OrdersRepository @Inject constructor(
    private val ordersApi: OrdersApi,
    private val paymentsApi: PaymentsApi,
    private val reportsApi: ReportsApi,
) {
    suspend fun list(
        filters: OrderListFilters,
        perPage: Int = 20,
    ): Paginated<OrderDto> {
        val range = filters.dateRange
        // The date range is converted twice, once per bound, and a null range sends both bounds as
        // null. The today flag is sent as true or null, never false, and a blank search is sent as
        // null.
        val response = ordersApi.list(
            page = filters.page,
            perPage = perPage,
            today = if (filters.usesTodayFlag()) true else null,
            dateFrom = range?.toQueryParams()?.get("date_from"),
            dateTo = range?.toQueryParams()?.get("date_to"),
            status = filters.payment.apiValue,
            search = filters.search.ifBlank { null },
        )
        return response.data ?: error(response.message ?: "Daftar pesanan gagal dimuat")
    }

    suspend fun get(orderId: Long): OrderDto {
        val response = ordersApi.get(orderId)
        return response.data ?: error(response.message ?: "Detail pesanan tidak ditemukan")
    }

    suspend fun getPayments(orderId: Long): OrderPaymentSummaryDto {
        val response = paymentsApi.getByOrder(orderId)
        return response.data ?: error(response.message ?: "Pembayaran tidak ditemukan")
    }

    suspend fun cancel(orderId: Long): OrderDto {
        val response = ordersApi.cancel(orderId)
        return response.data ?: error(response.message ?: "Gagal membatalkan pesanan")
    }

    suspend fun delete(orderId: Long) {
        val response = ordersApi.delete(orderId)
        // Deletion returns no payload, so the outcome is judged by the success flag instead of by
        // data being present.
        if (!response.success) error(response.message ?: "Gagal menghapus pesanan")
    }

    suspend fun salesSummary(range: ReportDateRange): ReportSummaryDto {
        val params = range.toQueryParams()
        val response = reportsApi.summary(
            dateFrom = params["date_from"],
            dateTo = params["date_to"],
        )
        return response.data ?: error(response.message ?: "Ringkasan gagal dimuat")
    }

    /**
     * Passes this feature's fallback text to toUserMessage.
     */
    fun mapError(error: Throwable): String =
        error.toUserMessage("Gagal memuat pesanan.")
}
