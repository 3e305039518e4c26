/*
 * Decides which destinations fill the shell's navigation bar and which screen opens first, based
 * on the user's role and permission checks. shellBarItems gets a role-ordered list from
 * priorityShellDestinations, trims it to the slot limit and appends More. bottomBarItems is the
 * phone form of that call. JvmName exposes these top-level functions to Java as AppDestinationKt.
 */
@file:JvmName("AppDestinationKt")

package id.positivity.app.feature.shell

import id.positivity.app.core.network.UserDto

/**
 * This always uses the phone limit, so it returns at most four shortcuts plus More.
 */
fun bottomBarItems(user: UserDto?): List<AppDestination> {
    return shellBarItems(user, tablet = false)
}

/**
 * Example: an owner with every permission gets ten priority entries. On a phone the first four are
 * kept (Dashboard, Pos, Orders, Menu) and More is added. On a tablet seven are kept, up to
 * Settings, and then More.
 */
fun shellBarItems(user: UserDto?, tablet: Boolean): List<AppDestination> {
    // On tablets one slot of the bar is kept for the More entry.
    val maxShortcuts = if (tablet) TABLET_SHELL_BAR_ITEMS - 1 else PHONE_SHELL_SHORTCUTS
    val priority = priorityShellDestinations(user)
    // The inner distinct stops duplicates from using up slots. The outer distinct keeps only the
    // first More, in case one is already among the shortcuts.
    return (priority.distinct().take(maxShortcuts) + AppDestination.More).distinct()
}

/**
 * The order of adds is the bar order, so entries added later are the first to be dropped by take.
 * The branches are tested top to bottom, so platform access wins over owner.
 */
private fun priorityShellDestinations(user: UserDto?): List<AppDestination> {
    val items = mutableListOf<AppDestination>()
    when {
        // Platform users get just these two entries, whatever other permissions they hold.
        Permissions.canAccessPlatform(user) -> {
            items.add(AppDestination.Dashboard)
            items.add(AppDestination.Subscriptions)
        }
        // Owners always start with Dashboard. Kitchen and Profile are never added in this branch.
        Permissions.isOwner(user) -> {
            items.add(AppDestination.Dashboard)
            if (Permissions.canAccessPos(user)) items.add(AppDestination.Pos)
            if (Permissions.canAccessOrders(user)) items.add(AppDestination.Orders)
            if (Permissions.canManageMenu(user)) items.add(AppDestination.Menu)
            if (Permissions.canAccessOwnerUserManagement(user)) items.add(AppDestination.OwnerUsers)
            if (Permissions.canAccessClosing(user)) items.add(AppDestination.Closing)
            if (Permissions.canAccessReports(user)) items.add(AppDestination.Reports)
            if (Permissions.canManageSettings(user)) items.add(AppDestination.Settings)
            if (Permissions.canManageExpenses(user)) items.add(AppDestination.Expenses)
            if (Permissions.canConfigurePrinter(user)) items.add(AppDestination.Printer)
        }
        else -> {
            if (Permissions.canAccessPos(user)) items.add(AppDestination.Pos)
            if (Permissions.canAccessOrders(user)) items.add(AppDestination.Orders)
            if (Permissions.canAccessKitchen(user)) items.add(AppDestination.Kitchen)
            if (Permissions.canManageMenu(user)) items.add(AppDestination.Menu)
            if (Permissions.canManageExpenses(user)) items.add(AppDestination.Expenses)
            if (Permissions.canAccessReports(user)) items.add(AppDestination.Reports)
            if (Permissions.canManageSettings(user)) items.add(AppDestination.Settings)
            if (Permissions.canConfigurePrinter(user)) items.add(AppDestination.Printer)
            // Profile is added with no check but comes last. Example: a user with only Pos and
            // Orders gets Pos, Orders, Profile, More.
            items.add(AppDestination.Profile)
        }
    }
    return items
}

/**
 * The checks run in order. A user with both POS and kitchen access starts at Pos, and a user
 * matching no check lands on More.
 */
fun defaultDestination(user: UserDto?): AppDestination = when {
    user == null -> AppDestination.Pos
    Permissions.canAccessPlatform(user) -> AppDestination.Dashboard
    Permissions.isOwner(user) -> AppDestination.Dashboard
    Permissions.canAccessPos(user) -> AppDestination.Pos
    Permissions.canAccessKitchen(user) -> AppDestination.Kitchen
    Permissions.canAccessOrders(user) -> AppDestination.Orders
    else -> AppDestination.More
}

/**
 * This counts phone shortcuts only; More is added on top of them.
 */
const val PHONE_SHELL_SHORTCUTS = 4
/**
 * This counts every tablet slot, including the one kept for More.
 */
const val TABLET_SHELL_BAR_ITEMS = 8
