/*
 * Holds a user record decoded with kotlinx.serialization, with property names written exactly as
 * the snake_case keys they map to.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Only id, username and name must be present; any other missing key takes its default, so status
 * becomes "active" and permissions an empty list.
 */
@Serializable
data class UserDto(
    val id: Long,
    val username: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val avatar_url: String? = null,
    val is_super_admin: Boolean = false,
    val status: String = "active",
    val role: RoleDto? = null,
    val permissions: List<String> = emptyList(),
    val plan: PlanDto? = null,
    val branch: BranchDto? = null,
    val last_login_at: String? = null,
)
