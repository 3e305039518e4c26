/*
 * Fetches one order's payment summary through Retrofit, with orderId filling the path.
 */
package id.positivity.app.core.network

import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentsApi {
    @GET("payments/{orderId}")
    suspend fun getByOrder(@Path("orderId") orderId: Long): ApiEnvelope<OrderPaymentSummaryDto>
}
