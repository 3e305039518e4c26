/*
 * Gathers the menu screen's state into one immutable value, covering tab, loading and paging,
 * search, filters, per-item toggles, form drafts, pending deletions and messages.
 */
package id.positivity.app.feature.menu

import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto

/**
 * Defaults describe a first load in progress on the Items tab, with page 1 of 1 and no menus.
 * Every property is a val, so changes go through copy, and the generated equals compares all
 * fields.
 */
data class MenuUiState(
    val tab: MenuScreenTab = MenuScreenTab.Items,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val menus: List<MenuDto> = emptyList(),
    val filterCategories: List<MenuCategoryDto> = emptyList(),
    val categories: List<MenuCategoryDto> = emptyList(),
    val categoriesLoading: Boolean = false,
    val categoryFilterId: Long? = null,
    val searchInput: String = "",
    val searchExpanded: Boolean = false,
    val refreshing: Boolean = false,
    val activeFilter: MenuActiveFilter = MenuActiveFilter.All,
    val showActiveFilterSheet: Boolean = false,
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val totalMenus: Int = 0,
    val togglingMenuId: Long? = null,
    val togglingCategoryId: Long? = null,
    val menuForm: MenuFormDraft? = null,
    val categoryForm: CategoryFormDraft? = null,
    val deleteMenuTarget: MenuDto? = null,
    val deleteCategoryTarget: MenuCategoryDto? = null,
    val saving: Boolean = false,
    val actionMessage: String? = null,
)
