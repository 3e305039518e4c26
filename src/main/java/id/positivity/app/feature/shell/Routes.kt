/*
 * Gathers the app's route names in one object as compile-time string constants. Each value must
 * stay distinct, because one string names one destination. Blank lines split the constants into
 * groups, and the values use lowercase words joined by hyphens.
 */
package id.positivity.app.feature.shell

/** Route string constants for the app's navigation graph. */
object Routes {
    const val LOGIN = "login"

    const val SHELL = "shell"
    /**
     * The platform- prefix keeps these values apart from similar routes below, such as "dashboard"
     * and "subscriptions".
     */
    const val PLATFORM_DASHBOARD = "platform-dashboard"
    const val PLATFORM_USERS = "platform-users"
    const val PLATFORM_SIGNUPS = "platform-signups"
    const val PLATFORM_SUBSCRIPTIONS = "platform-subscriptions"

    const val DASHBOARD = "dashboard"
    const val POS = "pos"
    const val ORDERS = "orders"
    const val KITCHEN = "kitchen"
    const val REPORTS = "reports"

    const val MORE = "more"
    const val PROFILE = "profile"
    const val STAFF = "staff"
    const val OWNER_USERS = "owner-users"
    const val ROLES = "roles"
    const val MENU = "menu"
    const val STOCK = "stock"
    const val MEMBERS = "members"
    const val ATTENDANCE = "attendance"
    const val FLOOR_PLAN = "floor-plan"
    const val CLOSING = "closing"
    const val EXPENSES = "expenses"
    const val SETTINGS = "settings"
    /** Tampilan navigasi (samping/bawah) khusus tablet — milik perangkat lokal. */
    const val NAV_APPEARANCE = "nav-appearance"
    const val IMPORT = "import"
    const val PRINTER = "printer"
    const val SUBSCRIPTIONS = "subscriptions"
}
