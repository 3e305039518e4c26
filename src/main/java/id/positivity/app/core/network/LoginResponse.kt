/*
 * Serializable login reply holding the token, its type (defaulting to "Bearer") and the user as a
 * UserDto.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val token_type: String = "Bearer",
    val user: UserDto,
)
