/*
 * Answers feature-access questions for a possibly null UserDto by combining role checks with the
 * user's permission keys. has is the base check: a null or non-"active" user gets nothing, a super
 * admin gets every key, and anyone else needs the key in their permissions list. Most gates then
 * exclude super admins, and several also exclude owners, so those users are refused even though
 * has would grant them.
 */
package id.positivity.app.feature.shell

import id.positivity.app.core.network.UserDto

object Permissions {
    /**
     * Either signal is enough: the boolean flag or a role system_key of "super_admin". A null user
     * or role yields false.
     */
    fun isSuperAdmin(user: UserDto?): Boolean =
        user?.is_super_admin == true || user?.role?.system_key == "super_admin"

    fun isOwner(user: UserDto?): Boolean = user?.role?.system_key == "owner"

    fun has(user: UserDto?, key: String): Boolean {
        // Status is checked before the super-admin shortcut, so an inactive super admin is refused
        // too.
        if (user == null || user.status != "active") return false
        if (isSuperAdmin(user)) return true
        return user.permissions.contains(key)
    }

    fun canAccessPlatform(user: UserDto?) = isSuperAdmin(user)
    fun canAccessPos(user: UserDto?) = !isSuperAdmin(user) && has(user, "pos.access")
    fun canAccessOrders(user: UserDto?) = !isSuperAdmin(user) && has(user, "orders.access")
    fun canAccessKitchen(user: UserDto?) = !isSuperAdmin(user) && !isOwner(user) && has(user, "kitchen.access")
    /**
     * Owners on the plan key "starter" are refused even when they hold "reports.access"; other
     * owners fall through to has.
     */
    fun canAccessReports(user: UserDto?) =
        !isSuperAdmin(user) && !(isOwner(user) && user?.plan?.key == "starter") && has(user, "reports.access")

    fun canAccessStock(user: UserDto?) =
        !isSuperAdmin(user) && !isOwner(user) && (has(user, "stock.access") || has(user, "stock.manage"))

    fun canAccessMembers(user: UserDto?) =
        !isSuperAdmin(user) && !isOwner(user) && (has(user, "members.access") || has(user, "members.manage"))

    fun canAccessAttendance(user: UserDto?) =
        !isSuperAdmin(user) && !isOwner(user) && has(user, "attendance.access")

    fun canManageMenu(user: UserDto?) = !isSuperAdmin(user) && has(user, "menu.manage")
    fun canManageExpenses(user: UserDto?) = !isSuperAdmin(user) && has(user, "expenses.manage")
    fun canManageStaff(user: UserDto?) = !isOwner(user) && !isSuperAdmin(user) && has(user, "staff.manage")
    fun canManageRoles(user: UserDto?) = !isSuperAdmin(user) && has(user, "roles.manage")
    fun canManageSettings(user: UserDto?) = !isSuperAdmin(user) && has(user, "settings.manage")
    fun canManageFloorPlan(user: UserDto?) = !isSuperAdmin(user) && has(user, "floor_plan.manage")
    fun canAccessClosing(user: UserDto?) = !isSuperAdmin(user) && has(user, "closing.access")
    /**
     * This requires an owner, while canManageStaff excludes owners, so one user can pass at most
     * one of the two.
     */
    fun canAccessOwnerUserManagement(user: UserDto?) = isOwner(user) && has(user, "staff.manage")

    fun canManageBackOffice(user: UserDto?) =
        !isSuperAdmin(user) && !isOwner(user) && (has(user, "menu.manage") || has(user, "expenses.manage"))

    /**
     * Example: an active user whose only key is "pos.access" gets true through canAccessPos.
     */
    fun canConfigurePrinter(user: UserDto?): Boolean {
        if (user == null || isSuperAdmin(user)) return false
        return canAccessPos(user) || canAccessOrders(user) || canAccessKitchen(user) || canManageSettings(user)
    }
}
