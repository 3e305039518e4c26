package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateRoleRequest(
    val name: String,
    val description: String?,
    val permissions: List<String>,
)
