/*
 * Adds the stored bearer token to every outgoing OkHttp request. When no usable token exists, the
 * request passes through unchanged.
 */
package id.positivity.app.core.network

import id.positivity.app.core.auth.TokenStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: TokenStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // intercept is not a suspend function, so runBlocking holds the network thread until the
        // TokenStore read finishes.
        val token = runBlocking { tokenStore.read() }
        // A null, empty or whitespace-only token skips both headers, Accept included.
        val request = if (!token.isNullOrBlank()) {
            chain.request().newBuilder()
                .header("Authorization", "Bearer $token")
                .header("Accept", "application/json")
                .build()
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }
}
