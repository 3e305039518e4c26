package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class StoreRoleRequest(
    val name: String,
    val description: String?,
    val permissions: List<String>,
)
