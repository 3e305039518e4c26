/*
 * Holds one menu category decoded with kotlinx.serialization; missing optional keys take the
 * declared defaults.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class MenuCategoryDto(
    val id: Long,
    val name: String,
    val description: String? = null,
    val is_active: Boolean = true,
    val menus_count: Int? = null,
)
