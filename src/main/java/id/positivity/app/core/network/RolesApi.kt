/*
 * Declares Retrofit suspend endpoints to list, create, update and delete roles and to read the
 * permission catalog, with every response wrapped in ApiEnvelope.
 */
package id.positivity.app.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RolesApi {

    @GET("roles")
    suspend fun list(): ApiEnvelope<List<RoleManageDto>>

    @POST("roles")
    suspend fun create(@Body body: StoreRoleRequest): ApiEnvelope<RoleManageDto>

    @PUT("roles/{id}")
    suspend fun update(
        @Path("id") id: Long,
        @Body body: UpdateRoleRequest,
    ): ApiEnvelope<RoleManageDto>

    /**
     * The envelope is typed with Unit, so a delete returns no role data to the caller.
     */
    @DELETE("roles/{id}")
    suspend fun delete(@Path("id") id: Long): ApiEnvelope<Unit>

    @GET("permissions")
    suspend fun permissions(): ApiEnvelope<List<PermissionCatalogDto>>
}
