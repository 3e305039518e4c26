// Stands in for the app's REST server: RolesApi's roles (list with users count and permission keys,
// create, update, delete) and the permission catalog. Protected roles can't be changed or deleted, and
// a role that users still hold can't be deleted.
package id.positivity.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun StubServer.rolesRoutes() {
    fun roleJson(r: StubRole) =
        JsonObject(r.toJson().jsonObject + ("users_count" to JsonPrimitive(store.users.count { it.roleId == r.id })))

    fun StubRequest.role(): StubRole {
        requirePermission("roles.manage")
        return store.roles.firstOrNull { it.id == id() } ?: fail(404, "Role not found.")
    }

    /** Sets the role's name, description and permission keys from the body, once all of them pass the checks. */
    fun StubRequest.fill(r: StubRole): StubRole {
        val name = str("name")?.trim().orEmpty()
        if (name.isEmpty()) fail(422, "The name field is required.")
        val keys = json["permissions"]?.jsonArray.orEmpty().mapNotNull { it.jsonPrimitive.contentOrNull }
        if (keys.isEmpty()) fail(422, "The permissions field is required.")
        if (keys.any { k -> store.permissionCatalog.none { it.key == k } }) fail(422, "The selected permissions are invalid.")
        return r.apply {
            this.name = name
            description = str("description")?.trim()?.takeIf { it.isNotEmpty() }
            permissions = keys.distinct()
        }
    }

    route("GET", "roles") {
        requirePermission("roles.manage")
        ok(JsonArray(store.roles.map { roleJson(it) }))
    }
    route("POST", "roles") {
        requirePermission("roles.manage")
        val role = fill(StubRole(store.newId(), ""))
        store.roles += role
        ok(roleJson(role), "Role created.", status = 201)
    }
    route("PUT", "roles/{id}") {
        val role = role()
        if (role.is_protected) fail(403, "Protected roles cannot be changed.")
        ok(roleJson(fill(role)), "Role updated.")
    }
    route("DELETE", "roles/{id}") {
        val role = role()
        if (role.is_protected) fail(403, "Protected roles cannot be deleted.")
        val users = store.users.count { it.roleId == role.id }
        if (users > 0) fail(422, "This role is still assigned to $users user(s).")
        store.roles.remove(role)
        ok(message = "Role deleted.")
    }
    route("GET", "permissions") {
        requirePermission("roles.manage")
        ok(JsonArray(store.permissionCatalog.sortedBy { it.sort_order }.map { it.toJson() }))
    }
}
