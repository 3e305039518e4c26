/*
 * Builds the shell's navigation menu from a fixed, ordered list of groups whose items each carry a
 * visibility predicate over the signed-in user, plus a device group used only on tablets.
 * shellGroupsFor runs those predicates for one user, drops any item whose href is already a
 * bottom-bar route, removes groups left empty, and on tablets appends the device group last.
 * destinationFor turns a route string into its AppDestination through a lookup map built once from
 * AppDestination.entries.
 */
@file:JvmName("ShellNavKt")

package id.positivity.app.feature.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.EventSeat
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.RestaurantMenu
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.TabletAndroid
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.ui.graphics.vector.ImageVector
import id.positivity.app.core.network.UserDto

/**
 * Short alias that keeps each visibility lambda below on one line; every predicate receives the
 * user, which may be null.
 */
private val P = Permissions

/**
 * Group and item order here is the display order. Closing and Roles & Permissions each appear
 * twice, with opposite isOwner conditions, so at most one copy of each passes for a given user: an
 * owner with closing access sees Closing under Bisnis, and a non-owner sees it under Transaksi.
 */
val NAV_GROUPS: List<ShellNavGroup> = listOf(
    ShellNavGroup(
        id = "platform",
        label = "Platform",
        items = listOf(
            navItem("Dashboard", "platform-dashboard", Icons.Default.Dashboard) { P.canAccessPlatform(it) },
            navItem("Kelola Cafe", "platform-users", Icons.Default.Groups) { P.canAccessPlatform(it) },
            navItem("Pendaftaran", "platform-signups", Icons.Default.UploadFile) { P.canAccessPlatform(it) },
            navItem("Subscription", "platform-subscriptions", Icons.Default.CreditCard) { P.canAccessPlatform(it) },
        ),
    ),
    ShellNavGroup(
        id = "owner",
        label = "Bisnis",
        items = listOf(
            navItem("Dashboard", "dashboard", Icons.Default.Dashboard) { P.isOwner(it) },
            navItem("Closing", "closing", Icons.Default.Receipt) { P.isOwner(it) && P.canAccessClosing(it) },
            navItem("Meja & Denah", "floor-plan", Icons.Default.EventSeat) { P.canManageFloorPlan(it) },
            navItem("User Management", "owner-users", Icons.Default.Groups) { P.canAccessOwnerUserManagement(it) },
            navItem("Roles & Permissions", "roles", Icons.Default.Security) { P.isOwner(it) && P.canManageRoles(it) },
        ),
    ),
    ShellNavGroup(
        id = "transaksi",
        label = "Transaksi",
        items = listOf(
            navItem("POS", "pos", Icons.Default.ShoppingCart) { P.canAccessPos(it) },
            navItem("Orders", "orders", Icons.Default.PointOfSale) { P.canAccessOrders(it) },
            navItem("Kitchen", "kitchen", Icons.Default.RestaurantMenu) { P.canAccessKitchen(it) },
            navItem("Gudang", "stock", Icons.Default.Inventory2) { P.canAccessStock(it) },
            navItem("Closing", "closing", Icons.Default.Receipt) { P.canAccessClosing(it) && !P.isOwner(it) },
        ),
    ),
    ShellNavGroup(
        id = "management",
        label = "Management",
        items = listOf(
            navItem("Menu", "menu", Icons.Default.RestaurantMenu) { P.canManageMenu(it) },
            navItem("Pengeluaran", "expenses", Icons.Default.AccountBalanceWallet) { P.canManageExpenses(it) },
            navItem("Member", "members", Icons.Default.VerifiedUser) { P.canAccessMembers(it) },
            navItem("Staff", "staff", Icons.Default.Groups) { P.canManageStaff(it) },
            navItem("Roles & Permissions", "roles", Icons.Default.Security) { P.canManageRoles(it) && !P.isOwner(it) },
            navItem("Attendance", "attendance", Icons.Default.CalendarMonth) { P.canAccessAttendance(it) },
        ),
    ),
    ShellNavGroup(
        id = "reporting",
        label = "Reporting",
        items = listOf(
            navItem("Reports", "reports", Icons.Default.BarChart) { P.canAccessReports(it) },
        ),
    ),
    ShellNavGroup(
        id = "tools",
        label = "Tools",
        items = listOf(
            navItem("Import", "import", Icons.Default.UploadFile) { P.canManageBackOffice(it) },
            navItem("Settings", "settings", Icons.Default.Settings) { P.canManageSettings(it) },
            navItem("Printer", "printer", Icons.Default.Print) { P.canConfigurePrinter(it) },
        ),
    ),
)

/** Grup khusus tablet: pengaturan perangkat lokal. */
private val DEVICE_NAV_GROUP = ShellNavGroup(
    id = "device",
    label = "Perangkat",
    items = listOf(
        navItem("Tampilan navigasi", "nav-appearance", Icons.Default.TabletAndroid) { it != null },
    ),
)

/**
 * Built once on first use. If two destinations shared a route, associateBy would keep the last
 * one.
 */
private val destinationByRoute = AppDestination.entries.associateBy { it.route }

/**
 * Only packs the arguments into a ShellNavItem; the visible lambda is not run here but later, on
 * each call to shellGroupsFor.
 */
private fun navItem(
    title: String,
    href: String,
    icon: ImageVector,
    visible: (UserDto?) -> Boolean,
) = ShellNavItem(title = title, href = href, icon = icon, visible = visible)

/**
 * Returns null for any route that has no matching AppDestination, so callers must handle unknown
 * routes.
 */
fun destinationFor(route: String): AppDestination? = destinationByRoute[route]

/**
 * barItems defaults to bottomBarItems(user), computed on every call, so passing another list
 * changes which items count as duplicates.
 */
fun shellGroupsFor(
    user: UserDto?,
    barItems: List<AppDestination> = bottomBarItems(user),
    isTablet: Boolean = false,
): List<ShellNavGroup> {
    // Tiap grup difilter lagi terhadap [barItems] supaya tidak ada satupun
    // menu yang muncul ganda, baik di bilah bawah mau pun di rail/drawer.
    val barRoutes = barItems.map { it.route }.toSet()
    // Example: for a user whose only visible item is POS, with pos in the bottom bar, that item is
    // filtered out, Transaksi becomes empty and is dropped, and the result is an empty list rather
    // than empty headers.
    val baseGroups = NAV_GROUPS.map { group ->
        group.copy(items = group.items.filter { it.visible(user) && it.href !in barRoutes })
    }.filter { it.items.isNotEmpty() }

    // Di tablet, sisipkan grup Perangkat (pengaturan tampilan navigasi) di akhir daftar.
    if (isTablet && user != null) {
        // Since user is non-null here, the item's predicate always passes, so this filter removes
        // it only when nav-appearance is itself a bar route.
        val deviceGroup = DEVICE_NAV_GROUP.copy(
            items = DEVICE_NAV_GROUP.items.filter { it.visible(user) && it.href !in barRoutes },
        )
        // The device group is appended only while it still has an item, which keeps the
        // no-empty-group rule applied to baseGroups.
        if (deviceGroup.items.isNotEmpty()) {
            return baseGroups + deviceGroup
        }
    }
    // Phones, a null user, and tablets whose device item was filtered out all end here without the
    // device group.
    return baseGroups
}
