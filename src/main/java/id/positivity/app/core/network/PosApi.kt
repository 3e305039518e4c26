/*
 * Retrofit suspend endpoints that fetch the menu catalog and post a checkout, each response
 * wrapped in ApiEnvelope.
 */
package id.positivity.app.core.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PosApi {
    @GET("menus/catalog")
    suspend fun catalog(): ApiEnvelope<List<MenuCategoryWithMenusDto>>

    @POST("orders/checkout")
    suspend fun checkout(@Body body: CheckoutRequest): ApiEnvelope<CheckoutResultDto>
}
