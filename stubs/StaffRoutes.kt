// Stands in for the app's REST server: AuthApi's staff endpoints (the paged user list, registering a
// staff account within the plan's seat limit, and the partial update that also activates or
// deactivates an account). An owner sees every branch, anyone else the staff of their own branch.
package id.positivity.stubs

private val staffStatuses = listOf("active", "inactive")

private fun StubRequest.canSee(u: StubUser) = me.role.system_key == "owner" || u.branchId == me.branchId

internal fun StubRequest.checkPassword() {
    val password = str("password").orEmpty()
    if (password.length < 8) fail(422, "The password must be at least 8 characters.")
    if (password != str("password_confirmation")) fail(422, "The password confirmation does not match.")
}

fun StubServer.staffRoutes() {
    fun StubRequest.checkRoleAndStatus() {
        long("role_id")?.let { id -> if (store.roles.none { it.id == id }) fail(422, "The selected role is invalid.") }
        str("status")?.let { if (it !in staffStatuses) fail(422, "The selected status is invalid.") }
    }
    route("GET", "auth/users") {
        requirePermission("staff.manage")
        ok(page(store.users.filter { canSee(it) }.sortedBy { it.id }) { store.userJson(it) })
    }
    route("POST", "auth/register-staff") {
        requirePermission("staff.manage")
        val username = str("username")?.trim().orEmpty()
        val name = str("name")?.trim().orEmpty()
        if (username.isEmpty()) fail(422, "The username field is required.")
        if (name.isEmpty()) fail(422, "The name field is required.")
        if (long("role_id") == null) fail(422, "The role id field is required.")
        if (store.users.any { it.username.equals(username, ignoreCase = true) }) fail(422, "The username has already been taken.")
        checkPassword()
        checkRoleAndStatus()
        if (store.users.size >= store.plan.max_users) fail(422, "Your plan's user limit has been reached.")
        val user = store.addUser(StubUser(
            id = store.newId(), username = username, name = name, password = str("password")!!, roleId = long("role_id")!!,
            branchId = long("branch_id") ?: me.branchId, email = str("email"), phone = str("phone"),
            status = str("status") ?: "active",
        ))
        ok(store.userJson(user), "Staff registered.", status = 201)
    }
    route("PUT", "auth/users/{userId}") {
        requirePermission("staff.manage")
        val user = store.user(id("userId")).takeIf { canSee(it) } ?: fail(404, "User not found.")
        checkRoleAndStatus()
        str("name")?.let { if (it.isBlank()) fail(422, "The name field is required.") }
        if (str("password") != null) checkPassword()
        // A field left out or sent as null stays as it is.
        str("name")?.let { user.name = it.trim() }
        str("email")?.let { user.email = it }
        str("phone")?.let { user.phone = it }
        long("role_id")?.let { user.roleId = it }
        str("status")?.let { user.status = it }
        str("password")?.let { user.password = it }
        ok(store.userJson(user), "User updated.")
    }
}
