package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** email and phone have no default, so a null is sent and clears the value. */
@Serializable
data class UpdateProfileBody(
    val name: String,
    val email: String?,
    val phone: String?,
)
