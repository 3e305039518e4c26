/*
 * Serializable password-change body whose three fields have no defaults, so each is required when
 * decoding.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordBody(
    val current_password: String,
    val password: String,
    val password_confirmation: String,
)
