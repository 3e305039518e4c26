/*
 * Declares the Retrofit endpoints for managing menu categories and menus, each a suspend call
 * returning its payload inside ApiEnvelope, with list calls wrapped further in Paginated. Retrofit
 * leaves out any @Query argument passed as null, so the defaulted filters narrow results only when
 * set. The two groups mirror each other: create and update share one request type per resource,
 * and activation changes go through a separate PATCH.
 */
package id.positivity.app.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

// ─── Menu Management API ────────────────────────────────────────────────────

interface MenuManageApi {

    // ── Categories ──────────────────────────────────────────────────────────

    @GET("menu-categories")
    suspend fun listCategories(
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("search") search: String? = null,
        @Query("is_active") isActive: Boolean? = null,
    ): ApiEnvelope<Paginated<MenuCategoryDto>>

    /**
     * The same StoreMenuCategoryRequest body serves this POST and the PUT below, so a field added
     * to it reaches both.
     */
    @POST("menu-categories")
    suspend fun createCategory(
        @Body body: StoreMenuCategoryRequest,
    ): ApiEnvelope<MenuCategoryDto>

    @PUT("menu-categories/{id}")
    suspend fun updateCategory(
        @Path("id") id: Long,
        @Body body: StoreMenuCategoryRequest,
    ): ApiEnvelope<MenuCategoryDto>

    /**
     * The envelope holds Unit, so only its wrapper fields come back.
     */
    @DELETE("menu-categories/{id}")
    suspend fun deleteCategory(@Path("id") id: Long): ApiEnvelope<Unit>

    /**
     * Returns the updated category rather than Unit.
     */
    @PATCH("menu-categories/{id}/toggle-active")
    suspend fun toggleCategoryActive(
        @Path("id") id: Long,
        @Body body: ToggleActiveRequest,
    ): ApiEnvelope<MenuCategoryDto>

    // ── Menus ───────────────────────────────────────────────────────────────

    @GET("menus")
    suspend fun listMenus(
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("category_id") categoryId: Long? = null,
        @Query("search") search: String? = null,
        @Query("is_active") isActive: Boolean? = null,
    ): ApiEnvelope<Paginated<MenuDto>>

    @GET("menus/{id}")
    suspend fun getMenu(@Path("id") id: Long): ApiEnvelope<MenuDto>

    @POST("menus")
    suspend fun createMenu(
        @Body body: StoreMenuRequest,
    ): ApiEnvelope<MenuDto>

    /**
     * Same body type as createMenu; the id travels only in the path.
     */
    @PUT("menus/{id}")
    suspend fun updateMenu(
        @Path("id") id: Long,
        @Body body: StoreMenuRequest,
    ): ApiEnvelope<MenuDto>

    @DELETE("menus/{id}")
    suspend fun deleteMenu(@Path("id") id: Long): ApiEnvelope<Unit>

    @PATCH("menus/{id}/toggle-active")
    suspend fun toggleMenuActive(
        @Path("id") id: Long,
        @Body body: ToggleActiveRequest,
    ): ApiEnvelope<MenuDto>
}
