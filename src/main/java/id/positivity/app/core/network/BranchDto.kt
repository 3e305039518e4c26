package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** Baris cabang dari GET /auth/branches. */
@Serializable
data class BranchDto(
    val id: Long,
    val name: String,
    val address: String? = null,
    val phone: String? = null,
    val is_active: Boolean = true,
)
