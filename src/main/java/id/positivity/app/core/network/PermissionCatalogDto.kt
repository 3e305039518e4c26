/*
 * Deserializes one permission catalog entry; an omitted description becomes null and an omitted
 * sort_order becomes 0.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PermissionCatalogDto(
    val id: Long,
    val key: String,
    val label: String,
    val description: String? = null,
    val group: String,
    val sort_order: Int = 0,
)
