/*
 * Holds a menu category with its nested menus; a missing menus key decodes as an empty list.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class MenuCategoryWithMenusDto(
    val id: Long,
    val name: String,
    val description: String? = null,
    val menus: List<MenuDto> = emptyList(),
)
