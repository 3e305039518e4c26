/*
 * Keeps the state of a menu management screen with two tabs, menu items and categories, and turns
 * user actions into repository calls. All state lives in one MutableStateFlow of MenuUiState and
 * is changed only through copy, so the UI always reads a single snapshot. Three private loaders
 * fetch the paged menu list, the categories used as filter chips and the categories shown on their
 * own tab. Searches, filter changes, saves, toggles and deletes change the state and then call
 * these loaders again. Menu loads share loadJob, so a newer load cancels an older one, and search
 * input is debounced through searchJob.
 */
package id.positivity.app.feature.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto
import id.positivity.app.core.network.StoreMenuCategoryRequest
import id.positivity.app.core.network.StoreMenuRequest
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

@HiltViewModel
class MenuViewModel @Inject constructor(
    private val repository: MenuRepository,
) : ViewModel() {
    /**
     * Every mutation goes through update with copy, which avoids lost writes when several launched
     * coroutines change different fields at once.
     */
    private val _state = MutableStateFlow(MenuUiState())
    val state: StateFlow<MenuUiState> = _state.asStateFlow()

    /**
     * Holds the latest menu page load. loadMenus cancels it before starting a new one, so only the
     * newest request writes menus and paging fields.
     */
    private var loadJob: Job? = null
    /**
     * Holds the pending debounced search. Each keystroke cancels the previous job, so only the
     * last input within the delay triggers a reload.
     */
    private var searchJob: Job? = null

    /**
     * All three loads start in parallel. loadMenus returns early unless the initial tab is Items.
     */
    init {
        loadCategoryFilters()
        loadMenus(reset = true)
        loadCategoryTabList()
    }

    /**
     * Switching to Categories refreshes that tab's list. Switching back to Items does not reload
     * menus, so the list shows whatever the last Items load produced.
     */
    fun selectTab(tab: MenuScreenTab) {
        _state.update { it.copy(tab = tab) }
        if (tab == MenuScreenTab.Categories) {
            loadCategoryTabList()
        }
    }

    fun toggleSearch() {
        _state.update { it.copy(searchExpanded = !it.searchExpanded) }
    }

    /**
     * The input text is stored at once so the field updates without lag. The network reload waits
     * for the delay. For example, typing "a" and then "ab" within 300 ms cancels the first job and
     * sends one request with "ab".
     */
    fun onSearchChange(value: String) {
        _state.update { it.copy(searchInput = value) }
        searchJob?.cancel()
        // Debounce typing before reloading the visible tab
        searchJob = viewModelScope.launch {
            delay(300)
            // The tab is read after the delay, so a tab switch during the wait sends the reload to
            // the newly visible tab.
            when (_state.value.tab) {
                MenuScreenTab.Items -> loadMenus(reset = true)
                MenuScreenTab.Categories -> loadCategoryTabList(pullToRefresh = false)
            }
        }
    }

    fun clearSearch() = onSearchChange("")

    /**
     * Passing null clears the category filter. The list restarts at page 1 because earlier pages
     * came from the old filter.
     */
    fun selectCategoryFilter(categoryId: Long?) {
        _state.update { it.copy(categoryFilterId = categoryId) }
        loadMenus(reset = true)
    }

    /**
     * Closes the filter sheet and reloads both tabs. On the Categories tab the menu reload returns
     * early, because it is a plain reset.
     */
    fun setActiveFilter(filter: MenuActiveFilter) {
        _state.update { it.copy(activeFilter = filter, showActiveFilterSheet = false) }
        loadMenus(reset = true)
        loadCategoryTabList(pullToRefresh = false)
    }

    fun toggleActiveFilterSheet(open: Boolean) {
        _state.update { it.copy(showActiveFilterSheet = open) }
    }

    /**
     * Guards against overlapping or pointless page requests. For example, with currentPage 3 and
     * lastPage 3 it returns without loading. It also stays idle while any other load or refresh is
     * running, or when the Categories tab is shown.
     */
    fun loadMore() {
        val current = _state.value
        if (current.tab != MenuScreenTab.Items ||
            current.loadingMore ||
            current.loading ||
            current.refreshing ||
            current.currentPage >= current.lastPage
        ) {
            return
        }
        loadMenus(reset = false)
    }

    fun refresh() = pullRefresh()

    /**
     * Sets refreshing rather than loading, so the pull indicator shows instead of the full-screen
     * loader. The refreshing flag also blocks loadMore during the refresh.
     */
    fun pullRefresh() {
        viewModelScope.launch {
            _state.update { it.copy(refreshing = true) }
            // The spinner stops once all three loads have finished.
            listOfNotNull(
                loadCategoryFilters(),
                loadMenus(reset = true, pullToRefresh = true),
                loadCategoryTabList(pullToRefresh = true),
            ).joinAll()
            _state.update { it.copy(refreshing = false) }
        }
    }

    // Menu form
    fun openCreateMenu() {
        // A new menu defaults to the first filter category, or null when none are loaded yet. In
        // that case saveMenu rejects the form until the user picks a category.
        _state.update {
            it.copy(
                menuForm = MenuFormDraft(
                    categoryId = it.filterCategories.firstOrNull()?.id,
                ),
            )
        }
    }

    /**
     * Prefers the flat category_id and falls back to the nested category's id when the flat one is
     * null.
     */
    fun openEditMenu(menu: MenuDto) {
        _state.update {
            it.copy(
                menuForm = MenuFormDraft(
                    editingId = menu.id,
                    name = menu.name,
                    priceText = formatPriceInput(menu.price),
                    categoryId = menu.category_id ?: menu.category?.id,
                    description = menu.description.orEmpty(),
                    sku = menu.sku.orEmpty(),
                    isActive = menu.is_active,
                ),
            )
        }
    }

    fun closeMenuForm() = _state.update { it.copy(menuForm = null) }

    fun updateMenuForm(update: MenuFormDraft) {
        _state.update { it.copy(menuForm = update) }
    }

    /**
     * Validates on the calling thread before launching, so an invalid form never sets saving. A
     * comma is taken as the decimal separator, so "12,5" parses to 12.5. Text such as "abc" gives
     * null and shows the required-fields message.
     */
    fun saveMenu() {
        val form = _state.value.menuForm ?: return
        val categoryId = form.categoryId
        val price = form.priceText.replace(",", ".").toDoubleOrNull()
        if (form.name.isBlank() || categoryId == null || price == null) {
            _state.update { it.copy(actionMessage = "Nama, kategori, dan harga wajib diisi.") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            val request = StoreMenuRequest(
                category_id = categoryId,
                name = form.name.trim(),
                description = form.description.trim().ifBlank { null },
                price = price,
                sku = form.sku.trim().ifBlank { null },
                is_active = form.isActive,
            )
            // A null editingId means create, and any other value updates that id.
            runCatching {
                if (form.editingId == null) {
                    repository.createMenu(request)
                } else {
                    repository.updateMenu(form.editingId, request)
                }
            }.onSuccess {
                _state.update {
                    it.copy(
                        saving = false,
                        menuForm = null,
                        actionMessage = if (form.editingId == null) "Menu ditambahkan." else "Menu diperbarui.",
                    )
                }
                // After a save, menus, filter categories and the category tab all reload, so each
                // view shows the new or changed entry.
                loadMenus(reset = true)
                loadCategoryFilters()
                loadCategoryTabList(pullToRefresh = false)
            }.onFailure { error ->
                _state.update {
                    // The form stays open on failure, so the user can fix the input and retry.
                    it.copy(saving = false, actionMessage = repository.mapError(error))
                }
            }
        }
    }

    /**
     * Only one row id is tracked as toggling. A second toggle started before the first finishes
     * replaces it, and whichever finishes first clears it.
     */
    fun toggleMenuActive(menu: MenuDto, active: Boolean) {
        viewModelScope.launch {
            _state.update { it.copy(togglingMenuId = menu.id) }
            runCatching { repository.toggleMenu(menu.id, active) }
                .onSuccess { updated ->
                    _state.update {
                        // The row is swapped for the server's returned copy matched by id. If that
                        // id is no longer in the list, for example after a reload, the list is
                        // unchanged.
                        it.copy(
                            togglingMenuId = null,
                            menus = it.menus.map { row -> if (row.id == updated.id) updated else row },
                        )
                    }
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(togglingMenuId = null, actionMessage = repository.mapError(error))
                    }
                }
        }
    }

    /**
     * Only stores the target so a confirmation dialog can show. Nothing is deleted until
     * deleteMenu runs.
     */
    fun confirmDeleteMenu(menu: MenuDto) = _state.update { it.copy(deleteMenuTarget = menu) }

    fun dismissDeleteMenu() = _state.update { it.copy(deleteMenuTarget = null) }

    /**
     * The target is cleared on both success and failure, so the dialog closes either way.
     */
    fun deleteMenu() {
        val target = _state.value.deleteMenuTarget ?: return
        viewModelScope.launch {
            runCatching { repository.deleteMenu(target.id) }
                .onSuccess {
                    _state.update { it.copy(deleteMenuTarget = null, actionMessage = "Menu dihapus.") }
                    // The list is reloaded from page 1 instead of removing the row locally, so
                    // paging totals come from the server.
                    loadMenus(reset = true)
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(deleteMenuTarget = null, actionMessage = repository.mapError(error))
                    }
                }
        }
    }

    // Category form
    fun openCreateCategory() = _state.update { it.copy(categoryForm = CategoryFormDraft()) }

    /**
     * A null description becomes an empty string, so the text field always has a value to edit.
     */
    fun openEditCategory(category: MenuCategoryDto) {
        _state.update {
            it.copy(
                categoryForm = CategoryFormDraft(
                    editingId = category.id,
                    name = category.name,
                    description = category.description.orEmpty(),
                    isActive = category.is_active,
                ),
            )
        }
    }

    fun closeCategoryForm() = _state.update { it.copy(categoryForm = null) }

    fun updateCategoryForm(update: CategoryFormDraft) {
        _state.update { it.copy(categoryForm = update) }
    }

    /**
     * Only the name is required here. A blank description is sent as null.
     */
    fun saveCategory() {
        val form = _state.value.categoryForm ?: return
        if (form.name.isBlank()) {
            _state.update { it.copy(actionMessage = "Nama kategori wajib diisi.") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            val request = StoreMenuCategoryRequest(
                name = form.name.trim(),
                description = form.description.trim().ifBlank { null },
                is_active = form.isActive,
            )
            runCatching {
                if (form.editingId == null) {
                    repository.createCategory(request)
                } else {
                    repository.updateCategory(form.editingId, request)
                }
            }.onSuccess {
                _state.update {
                    it.copy(
                        saving = false,
                        categoryForm = null,
                        actionMessage = if (form.editingId == null) "Kategori ditambahkan." else "Kategori diperbarui.",
                    )
                }
                // Menus are not reloaded after a category save. Only the two category lists
                // refresh.
                loadCategoryFilters()
                loadCategoryTabList(pullToRefresh = false)
            }.onFailure { error ->
                _state.update {
                    it.copy(saving = false, actionMessage = repository.mapError(error))
                }
            }
        }
    }

    fun toggleCategoryActive(category: MenuCategoryDto, active: Boolean) {
        viewModelScope.launch {
            _state.update { it.copy(togglingCategoryId = category.id) }
            // Works like toggleMenuActive, but on the categories list and its own
            // togglingCategoryId.
            runCatching { repository.toggleCategory(category.id, active) }
                .onSuccess { updated ->
                    _state.update {
                        it.copy(
                            togglingCategoryId = null,
                            categories = it.categories.map { row ->
                                if (row.id == updated.id) updated else row
                            },
                        )
                    }
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(togglingCategoryId = null, actionMessage = repository.mapError(error))
                    }
                }
        }
    }

    /**
     * Only stores the target for the confirmation dialog. deleteCategory performs the removal.
     */
    fun confirmDeleteCategory(category: MenuCategoryDto) = _state.update {
        it.copy(deleteCategoryTarget = category)
    }

    fun dismissDeleteCategory() = _state.update { it.copy(deleteCategoryTarget = null) }

    fun deleteCategory() {
        val target = _state.value.deleteCategoryTarget ?: return
        viewModelScope.launch {
            runCatching { repository.deleteCategory(target.id) }
                .onSuccess {
                    _state.update {
                        it.copy(deleteCategoryTarget = null, actionMessage = "Kategori dihapus.")
                    }
                    loadCategoryFilters()
                    loadCategoryTabList(pullToRefresh = false)
                    // Menus are reloaded too, so the list reflects the removed category. It runs as
                    // a pull-to-refresh would, because a plain reset is skipped on this tab.
                    loadMenus(reset = true, pullToRefresh = true)
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(deleteCategoryTarget = null, actionMessage = repository.mapError(error))
                    }
                }
        }
    }

    /**
     * Clears the one-shot message once the UI has shown it. Until then the same text stays in
     * state.
     */
    fun dismissMessage() = _state.update { it.copy(actionMessage = null) }

    /**
     * Returns null when skipped, which pullRefresh drops with listOfNotNull. A plain reset is
     * skipped off the Items tab, while pull-to-refresh and next-page loads go through.
     */
    private fun loadMenus(reset: Boolean, pullToRefresh: Boolean = false): Job? {
        if (_state.value.tab != MenuScreenTab.Items && reset && !pullToRefresh) return null
        loadJob?.cancel()
        return viewModelScope.launch {
            // A reset always asks for page 1. Otherwise it asks for the next page, so currentPage
            // 2 requests page 3.
            val page = if (reset) 1 else _state.value.currentPage + 1
            // The filters are read once, so the request uses one consistent set even if the user
            // changes them while it runs.
            val snap = _state.value
            // Pull-to-refresh keeps loading false because refreshing already shows progress. The
            // old error is cleared only on a reset, so a failed next page keeps any earlier
            // message.
            _state.update {
                it.copy(
                    loading = reset && !pullToRefresh,
                    loadingMore = !reset,
                    error = if (reset) null else it.error,
                )
            }
            runCatching {
                repository.listMenus(
                    page = page,
                    categoryId = snap.categoryFilterId,
                    search = snap.searchInput.trim().ifBlank { null },
                    isActive = snap.activeFilter.apiValue,
                )
            }.onSuccess { result ->
                _state.update {
                    // A reset replaces the list, and a next page is appended. Paging fields come
                    // from the response meta, which loadMore checks against.
                    it.copy(
                        loading = false,
                        loadingMore = false,
                        menus = if (reset) result.data else it.menus + result.data,
                        currentPage = result.meta.current_page,
                        lastPage = result.meta.last_page,
                        totalMenus = result.meta.total,
                    )
                }
            }.onFailure { error ->
                // A newer load cancelled this one, so the state is left to that load.
                if (error is CancellationException) throw error
                // Previously loaded menus stay in place on failure. Only the flags and error
                // change.
                _state.update {
                    it.copy(
                        loading = false,
                        loadingMore = false,
                        error = repository.mapError(error),
                    )
                }
            }
        }.also { loadJob = it }
    }

    /**
     * Fetches categories with no search or active filter, so the filter chips always list every
     * category.
     */
    private fun loadCategoryFilters(): Job {
        return viewModelScope.launch {
            runCatching { repository.listCategories() }
                .onSuccess { list ->
                    _state.update { it.copy(filterCategories = list) }
                }
                .onFailure { error ->
                    _state.update { it.copy(actionMessage = repository.mapError(error)) }
                }
        }
    }

    /**
     * The loading indicator shows only on the first load, when the list is empty, or on
     * pull-to-refresh. Other reloads keep the old rows visible until new ones arrive.
     */
    private fun loadCategoryTabList(pullToRefresh: Boolean = false): Job {
        return viewModelScope.launch {
            val snap = _state.value
            if (snap.categories.isEmpty() || pullToRefresh) {
                _state.update { it.copy(categoriesLoading = true) }
            }
            runCatching {
                // Unlike the filter list, this one honours the current search text and active
                // filter. So the Categories tab narrows as the user types.
                repository.listCategories(
                    search = snap.searchInput.trim().ifBlank { null },
                    isActive = snap.activeFilter.apiValue,
                )
            }.onSuccess { list ->
                _state.update {
                    it.copy(categories = list, categoriesLoading = false)
                }
            }.onFailure { error ->
                _state.update {
                    it.copy(
                        categoriesLoading = false,
                        actionMessage = repository.mapError(error),
                    )
                }
            }
        }
    }

    /**
     * Whole prices drop the decimal part, so 15000.0 shows as "15000", while 12.5 stays "12.5".
     */
    private fun formatPriceInput(price: Double): String =
        if (price % 1.0 == 0.0) price.toLong().toString() else price.toString()
}
