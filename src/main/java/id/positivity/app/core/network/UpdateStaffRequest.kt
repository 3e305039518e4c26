package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** A partial update: fields left null are not sent and stay as they are. */
@Serializable
data class UpdateStaffRequest(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val role_id: Long? = null,
    val status: String? = null,
    val password: String? = null,
    val password_confirmation: String? = null,
)
