// Stands in for the app's REST server: MenuManageApi's menu categories and menus (list with page, search,
// category and active filters; get; create; update; toggle-active; delete). They share StubStore.menus and
// menuCategories with the POS catalog, which offers only the active ones. Deleting a category deletes its menus.
package id.positivity.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

fun StubServer.menuRoutes() {
    fun StubRequest.category() = store.menuCategories.firstOrNull { it.id == id() } ?: fail(404, "Menu category not found.")
    fun StubRequest.menu() = store.menus.firstOrNull { it.id == id() } ?: fail(404, "Menu not found.")
    fun categoryJson(c: StubMenuCategory) =
        JsonObject(c.toJson().jsonObject + ("menus_count" to JsonPrimitive(store.menus.count { it.category_id == c.id })))
    fun StubRequest.activeFilter() = q("is_active")?.toBooleanStrictOrNull()
    fun StubRequest.name() = str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(422, "The name field is required.")
    fun StubRequest.toggled() = bool("is_active") ?: fail(422, "The is active field is required.")

    /** Writes a create or update body onto [m]; a missing is_active means true (the app leaves defaults out). */
    fun StubRequest.fill(m: StubMenu): StubMenu {
        val categoryId = long("category_id")?.takeIf { id -> store.menuCategories.any { it.id == id } }
            ?: fail(422, "The selected category id is invalid.")
        val name = name()
        val price = double("price")?.takeIf { it >= 0 } ?: fail(422, "The price field must be a number of at least 0.")
        return m.apply {
            category_id = categoryId
            this.name = name
            this.price = price
            description = str("description")
            sku = str("sku")
            is_active = bool("is_active") ?: true
        }
    }

    fun StubRequest.fill(c: StubMenuCategory): StubMenuCategory = c.apply {
        name = name()
        description = str("description")
        is_active = bool("is_active") ?: true
    }

    route("GET", "menu-categories") {
        requirePermission("menu.manage")
        val search = q("search")
        val active = activeFilter()
        ok(page(store.menuCategories.filter { matches(search, it.name) && (active == null || it.is_active == active) }, ::categoryJson))
    }
    route("POST", "menu-categories") {
        requirePermission("menu.manage")
        val c = fill(StubMenuCategory(store.newId(), ""))
        store.menuCategories += c
        ok(categoryJson(c), "Menu category created.", status = 201)
    }
    route("PUT", "menu-categories/{id}") {
        requirePermission("menu.manage")
        ok(categoryJson(fill(category())), "Menu category updated.")
    }
    route("PATCH", "menu-categories/{id}/toggle-active") {
        requirePermission("menu.manage")
        ok(categoryJson(category().apply { is_active = toggled() }), "Menu category updated.")
    }
    route("DELETE", "menu-categories/{id}") {
        requirePermission("menu.manage")
        val c = category()
        store.menus.removeAll { it.category_id == c.id }
        store.menuCategories -= c
        ok(message = "Menu category deleted.")
    }

    route("GET", "menus") {
        requirePermission("menu.manage")
        val search = q("search")
        val categoryId = q("category_id")?.toLong()
        val active = activeFilter()
        val rows = store.menus.filter {
            matches(search, it.name, it.sku) && (categoryId == null || it.category_id == categoryId) &&
                (active == null || it.is_active == active)
        }
        ok(page(rows, store::menuJson))
    }
    route("GET", "menus/{id}") {
        requirePermission("menu.manage")
        ok(store.menuJson(menu()))
    }
    route("POST", "menus") {
        requirePermission("menu.manage")
        val m = fill(StubMenu(store.newId(), 0, "", 0.0))
        store.menus += m
        ok(store.menuJson(m), "Menu created.", status = 201)
    }
    route("PUT", "menus/{id}") {
        requirePermission("menu.manage")
        ok(store.menuJson(fill(menu())), "Menu updated.")
    }
    route("PATCH", "menus/{id}/toggle-active") {
        requirePermission("menu.manage")
        ok(store.menuJson(menu().apply { is_active = toggled() }), "Menu updated.")
    }
    route("DELETE", "menus/{id}") {
        requirePermission("menu.manage")
        store.menus -= menu()
        ok(message = "Menu deleted.")
    }
}
