/*
 * Decodes one role from JSON with kotlinx.serialization; only id and name must be present.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Property names match the JSON keys as written, so renaming one breaks decoding, and absent
 * optional keys fall back to null, false or an empty list.
 */
@Serializable
data class RoleManageDto(
    val id: Long,
    val tenant_id: Long? = null,
    val name: String,
    val description: String? = null,
    val system_key: String? = null,
    val is_protected: Boolean = false,
    val users_count: Int? = null,
    val permissions: List<String> = emptyList(),
)
