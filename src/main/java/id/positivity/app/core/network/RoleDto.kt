/*
 * Serializable role record whose JSON keys match the property names exactly.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode, with is_protected becoming false.
 */
@Serializable
data class RoleDto(
    val id: Long? = null,
    val name: String? = null,
    val system_key: String? = null,
    val is_protected: Boolean = false,
)
