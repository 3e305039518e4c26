/*
 * Wraps AuthApi and keeps the session token in TokenStore: login saves the returned token, me
 * skips the network call when no token is stored, and both logout methods clear the token even if
 * the server call fails.
 */
package id.positivity.app.core.auth

import id.positivity.app.core.network.AuthApi
import id.positivity.app.core.network.BranchDto
import id.positivity.app.core.network.LoginRequest
import id.positivity.app.core.network.UserDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
    private val api: AuthApi,
    private val tokenStore: TokenStore,
) {
    suspend fun login(username: String, password: String): UserDto {
        // requireData throws on an unsuccessful envelope, so no token is saved for a failed login.
        val data = api.login(LoginRequest(username, password)).requireData()
        tokenStore.save(data.token)
        return data.user
    }

    // Null when there is no stored token or the request fails.
    suspend fun me(): UserDto? {
        if (tokenStore.read().isNullOrBlank()) return null
        return runCatching { api.me().requireData() }.getOrNull()
    }

    suspend fun logout() {
        runCatching { api.logout() }
        tokenStore.clear()
    }

    suspend fun logoutAll() {
        runCatching { api.logoutAll() }
        tokenStore.clear()
    }

    /**
     * Unlike me, this lets failures from requireData propagate as exceptions.
     */
    suspend fun branches(): List<BranchDto> = api.branches().requireData()
}
