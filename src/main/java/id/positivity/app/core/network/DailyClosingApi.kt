/*
 * Declares Retrofit suspend endpoints for daily closing: one reads a preview for a date, one posts
 * a closing, and one reads a monthly summary over a date range. Each response comes wrapped in
 * ApiEnvelope.
 */
package id.positivity.app.core.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * When branchId is null, Retrofit leaves out the branch_id query parameter.
 */
interface DailyClosingApi {

    // Preview closing sebelum submit
    @GET("daily-closing/preview")
    suspend fun preview(
        @Query("date") date: String,
        @Query("branch_id") branchId: Long? = null
    ): ApiEnvelope<ClosingPreviewDto>

    // Submit closing harian
    @POST("daily-closing/close")
    suspend fun close(
        @Body body: CloseDailyClosingRequest
    ): ApiEnvelope<DailyClosingRecordDto>

    // Ringkasan laporan penutupan bulanan
    @GET("daily-closing/monthly-summary")
    suspend fun monthlySummary(
        @Query("date_from") dateFrom: String,
        @Query("date_to") dateTo: String,
        @Query("branch_id") branchId: Long? = null
    ): ApiEnvelope<ReportClosingDto>
}
