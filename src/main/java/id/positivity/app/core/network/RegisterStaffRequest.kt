/*
 * Holds a staff account registration; property names, snake_case included, are used unchanged as
 * serialized keys.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Email, phone and branch_id may be null; status defaults to active.
 */
@Serializable
data class RegisterStaffRequest(
    val username: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val password: String,
    val password_confirmation: String,
    val role_id: Long,
    val branch_id: Long? = null,
    val status: String = "active"
)
