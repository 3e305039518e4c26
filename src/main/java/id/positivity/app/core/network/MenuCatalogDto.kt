package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Katalog menu: daftar kategori dan daftar menu.
 */
@Serializable
data class MenuCatalogDto(
    val categories: List<MenuCategoryDto> = emptyList(),
    val menus: List<MenuDto> = emptyList(),
)
