/*
 * Declares Retrofit endpoints to read, update and delete assets of the business profile. Each call
 * returns the resulting profile wrapped in ApiEnvelope.
 */
package id.positivity.app.core.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface BusinessProfileApi {

    /**
     * A null branchId leaves branch_id out of the query.
     */
    @GET("business-profile")
    suspend fun show(@Query("branch_id") branchId: Long? = null): ApiEnvelope<BusinessProfileDto>

    @PUT("business-profile")
    suspend fun update(@Body body: UpdateBusinessProfileBody): ApiEnvelope<BusinessProfileDto>

    /**
     * Same path as update, sent as a multipart form: map keys are form field names and logo
     * carries the file.
     */
    @Multipart
    @PUT("business-profile")
    suspend fun updateMultipart(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part logo: MultipartBody.Part,
    ): ApiEnvelope<BusinessProfileDto>

    @HTTP(method = "DELETE", path = "business-profile/assets", hasBody = true)
    suspend fun deleteAsset(@Body body: DeleteBusinessAssetBody): ApiEnvelope<BusinessProfileDto>
}
