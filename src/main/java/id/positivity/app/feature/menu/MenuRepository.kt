/*
 * Wraps each menu and menu-category call of MenuManageApi in a suspend method that returns the
 * response envelope's payload or throws. Fetch, create, update and toggle calls use checkNotNull,
 * so a missing data field becomes an IllegalStateException carrying the server message or a fixed
 * fallback text. Delete calls check the success flag instead. mapError turns any caught Throwable
 * into display text for callers.
 */
package id.positivity.app.feature.menu

import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto
import id.positivity.app.core.network.MenuManageApi
import id.positivity.app.core.network.Paginated
import id.positivity.app.core.network.StoreMenuCategoryRequest
import id.positivity.app.core.network.StoreMenuRequest
import id.positivity.app.core.network.ToggleActiveRequest
import id.positivity.app.core.network.toUserMessage
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MenuRepository @Inject constructor(
    private val api: MenuManageApi
) {
    /**
     * Returns the whole paginated result, not just its items, so callers can page through menus;
     * null filters are handed to the API as they are.
     */
    suspend fun listMenus(
        page: Int,
        perPage: Int = 20,
        categoryId: Long? = null,
        search: String? = null,
        isActive: Boolean? = null
    ): Paginated<MenuDto> {
        val envelope = api.listMenus(
            page = page,
            perPage = perPage,
            categoryId = categoryId,
            search = search,
            isActive = isActive
        )
        return checkNotNull(envelope.data) { envelope.message ?: "Daftar menu gagal dimuat" }
    }

    /**
     * Always requests page 1 and unwraps the nested list, so at most perPage categories come back
     * (100 by default) and anything past the first page is not returned.
     */
    suspend fun listCategories(
        perPage: Int = 100,
        search: String? = null,
        isActive: Boolean? = null
    ): List<MenuCategoryDto> {
        val envelope = api.listCategories(
            page = 1,
            perPage = perPage,
            search = search,
            isActive = isActive
        )
        return checkNotNull(envelope.data?.data) { envelope.message ?: "Kategori gagal dimuat" }
    }

    suspend fun createMenu(body: StoreMenuRequest): MenuDto {
        val envelope = api.createMenu(body)
        return checkNotNull(envelope.data) { envelope.message ?: "Menu gagal dibuat" }
    }

    suspend fun updateMenu(id: Long, body: StoreMenuRequest): MenuDto {
        val envelope = api.updateMenu(id, body)
        return checkNotNull(envelope.data) { envelope.message ?: "Menu gagal diperbarui" }
    }

    /**
     * Judged by success alone and data is never read, so a success response with an empty payload
     * still counts as deleted.
     */
    suspend fun deleteMenu(id: Long) {
        val envelope = api.deleteMenu(id)
        if (!envelope.success) throw IllegalStateException(envelope.message ?: "Menu gagal dihapus")
    }

    /**
     * Takes the target state explicitly in ToggleActiveRequest rather than flipping it, and
     * returns the menu from the response.
     */
    suspend fun toggleMenu(id: Long, active: Boolean): MenuDto {
        val envelope = api.toggleMenuActive(id, ToggleActiveRequest(active))
        return checkNotNull(envelope.data) { envelope.message ?: "Status menu gagal diubah" }
    }

    suspend fun createCategory(body: StoreMenuCategoryRequest): MenuCategoryDto {
        val envelope = api.createCategory(body)
        return checkNotNull(envelope.data) { envelope.message ?: "Kategori gagal dibuat" }
    }

    suspend fun updateCategory(id: Long, body: StoreMenuCategoryRequest): MenuCategoryDto {
        val envelope = api.updateCategory(id, body)
        return checkNotNull(envelope.data) { envelope.message ?: "Kategori gagal diperbarui" }
    }

    suspend fun deleteCategory(id: Long) {
        val envelope = api.deleteCategory(id)
        if (!envelope.success) throw IllegalStateException(envelope.message ?: "Kategori gagal dihapus")
    }

    suspend fun toggleCategory(id: Long, active: Boolean): MenuCategoryDto {
        val envelope = api.toggleCategoryActive(id, ToggleActiveRequest(active))
        return checkNotNull(envelope.data) { envelope.message ?: "Status kategori gagal diubah" }
    }

    /**
     * Delegates to toUserMessage with a menu-specific fallback text; no method here calls it, so
     * callers catch the exceptions thrown above and map them.
     */
    fun mapError(error: Throwable): String = error.toUserMessage("Operasi menu gagal.")
}
