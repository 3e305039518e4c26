/*
 * Declares the Retrofit endpoints for login, logout, the current user, branch and role lists,
 * staff management and the signed-in user's profile. Each call is a suspend function whose payload
 * arrives wrapped in ApiEnvelope. The profile can be updated through the same PUT auth/profile
 * path either as a JSON body or as a multipart form with an avatar file.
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
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApi {

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): ApiEnvelope<LoginResponse>

    /**
     * No body is sent; the session being ended is identified by the Authorization header that
     * AuthInterceptor adds when a token is stored.
     */
    @POST("auth/logout")
    suspend fun logout(): ApiEnvelope<Unit>

    @POST("auth/logout-all")
    suspend fun logoutAll(): ApiEnvelope<Unit>

    @GET("auth/me")
    suspend fun me(): ApiEnvelope<UserDto>

    @GET("auth/branches")
    suspend fun branches(): ApiEnvelope<List<BranchDto>>

    @GET("auth/roles")
    suspend fun roles(): ApiEnvelope<List<RoleDto>>

    /**
     * A null page or perPage is left out of the query string, so calling with no arguments leaves
     * paging to the server's defaults.
     */
    @GET("auth/users")
    suspend fun listStaff(
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = null,
    ): ApiEnvelope<Paginated<UserDto>>

    @POST("auth/register-staff")
    suspend fun registerStaff(@Body body: RegisterStaffRequest): ApiEnvelope<UserDto>

    /**
     * The userId value fills the {userId} segment, for example 7 gives auth/users/7.
     */
    @PUT("auth/users/{userId}")
    suspend fun updateStaff(
        @Path("userId") userId: Long,
        @Body body: UpdateStaffRequest,
    ): ApiEnvelope<UserDto>

    /**
     * Use this when no image is sent; updateProfileMultipart targets the same path with a file
     * part.
     */
    @PUT("auth/profile")
    suspend fun updateProfile(@Body body: UpdateProfileBody): ApiEnvelope<UserDto>

    @POST("auth/change-password")
    suspend fun changePassword(@Body body: ChangePasswordBody): ApiEnvelope<Unit>

    /** Foto profil: `avatar` = file gambar + field teks (key = nama field form). */
    @Multipart
    @PUT("auth/profile")
    suspend fun updateProfileMultipart(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part avatar: MultipartBody.Part,
    ): ApiEnvelope<UserDto>

    @DELETE("auth/profile/avatar")
    suspend fun deleteProfileAvatar(): ApiEnvelope<UserDto>
}
