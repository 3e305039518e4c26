package id.positivity.app.core.network

import retrofit2.http.GET
import retrofit2.http.Query

/** Every report covers date_from..date_to (yyyy-MM-dd). */
interface ReportsApi {
    @GET("reports/summary")
    suspend fun summary(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportSummaryDto>

    @GET("reports/sales")
    suspend fun sales(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportSalesDto>

    @GET("reports/payments")
    suspend fun payments(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportPaymentsDto>

    @GET("reports/expenses")
    suspend fun expenses(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportExpensesDto>

    @GET("reports/closing")
    suspend fun closing(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportClosingDto>

    @GET("reports/attendance")
    suspend fun attendance(
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
    ): ApiEnvelope<ReportAttendanceDto>
}
