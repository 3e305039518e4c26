/*
 * Holds the login screen's immutable state: the typed credentials, the loading and restoring
 * flags, error text, and the signed-in user; canSubmit gates sending.
 */
package id.positivity.app.feature.auth

import id.positivity.app.core.network.UserDto

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val user: UserDto? = null,
    val restoring: Boolean = true,
) {
    val canSubmit: Boolean get() = username.isNotBlank() && password.isNotBlank() && !loading
}
