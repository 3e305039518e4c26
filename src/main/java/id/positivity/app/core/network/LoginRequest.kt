/*
 * Serializable login payload of username and password; device_name is "android" unless the caller
 * supplies another value.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val device_name: String = "android",
)
