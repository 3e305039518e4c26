package id.positivity.app.core.network

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Null query values are left out of the request. */
interface OrdersApi {
    @GET("orders")
    suspend fun list(
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("today") today: Boolean? = null,
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
        @Query("status") status: String? = null,
        @Query("search") search: String? = null,
    ): ApiEnvelope<Paginated<OrderDto>>

    @GET("orders/{id}")
    suspend fun get(@Path("id") id: Long): ApiEnvelope<OrderDto>

    @POST("orders/{id}/cancel")
    suspend fun cancel(@Path("id") id: Long): ApiEnvelope<OrderDto>

    @DELETE("orders/{id}")
    suspend fun delete(@Path("id") id: Long): ApiEnvelope<Unit>
}
