// Stands in for the app's REST server: the auth endpoints of AuthApi (login with Bearer tokens, me,
// logout, logout of all devices, branches, roles).
package id.positivity.stubs

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun StubServer.authRoutes() {
    route("POST", "auth/login", public = true) {
        val user = store.users.firstOrNull { it.username == str("username") && it.password == str("password") }
            ?: fail(401, "Invalid username or password.")
        if (user.status != "active") fail(403, "Your account has been deactivated.")
        val token = UUID.randomUUID().toString()
        store.tokens[token] = user.id
        user.lastLoginAt = store.now().toString()
        ok(buildJsonObject {
            put("token", token)
            put("token_type", "Bearer")
            put("user", store.userJson(user))
        }, "Login successful.")
    }
    route("GET", "auth/me") { ok(store.userJson(me)) }
    route("POST", "auth/logout") {
        store.tokens.remove(token)
        ok(message = "Logged out.")
    }
    route("POST", "auth/logout-all") {
        store.tokens.values.removeAll { it == me.id }
        ok(message = "Logged out from all devices.")
    }
    route("GET", "auth/branches") { ok(JsonArray(store.branches.map { it.toJson() })) }
    route("GET", "auth/roles") {
        ok(JsonArray(store.roles.map {
            buildJsonObject {
                put("id", it.id)
                put("name", it.name)
                put("system_key", it.system_key)
                put("is_protected", it.is_protected)
            }
        }))
    }
}
