/*
 * Retrofit endpoints that read and change settings, including the QRIS payment image. All four
 * calls return the updated settings envelope, so callers can refresh their state from any
 * response.
 */
package id.positivity.app.core.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface AppSettingsApi {
    @GET("settings")
    suspend fun show(@Query("branch_id") branchId: Long? = null): ApiEnvelope<AppSettingsDto>

    @PUT("settings")
    suspend fun update(
        @Body body: UpdateAppSettingsBody,
        @Query("branch_id") branchId: Long? = null,
    ): ApiEnvelope<AppSettingsDto>

    /**
     * In a multipart request the branch id must be sent as a RequestBody part rather than as a
     * query parameter.
     */
    @Multipart
    @POST("settings/payment/qris-image")
    suspend fun uploadQris(
        @Part qris_image: MultipartBody.Part,
        @Part("branch_id") branchId: RequestBody? = null,
    ): ApiEnvelope<AppSettingsDto>

    @DELETE("settings/payment/qris-image")
    suspend fun deleteQris(
        @Query("branch_id") branchId: Long? = null,
    ): ApiEnvelope<AppSettingsDto>
}
