/*
 * Defines the fixed set of screens the app shell can open. Each entry pairs a route string, a
 * user-facing label and a Material icon. The shell bar code picks entries from this set according
 * to the user's permissions, and it always closes the bar with More.
 */
package id.positivity.app.feature.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.TabletAndroid
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Entries are ordered by declaration only. Bar order is not taken from here; it comes from the
 * order of adds in priorityShellDestinations.
 */
enum class AppDestination(val route: String, val title: String, val icon: ImageVector) {
    /**
     * defaultDestination returns Pos when there is no signed-in user.
     */
    Pos("pos", "POS", Icons.Default.ShoppingCart),
    Orders("orders", "Pesanan", Icons.AutoMirrored.Filled.Assignment),
    Menu("menu", "Menu", Icons.Default.GridView),
    Kitchen("kitchen", "Dapur", Icons.Default.Restaurant),
    Dashboard("dashboard", "Dashboard", Icons.Default.Home),
    Reports("reports", "Laporan", Icons.Default.BarChart),
    Subscriptions("subscriptions", "Langganan", Icons.Default.CreditCard),
    Printer("printer", "Printer", Icons.Default.Print),
    Closing("closing", "Closing", Icons.Default.Receipt),
    Expenses("expenses", "Pengeluaran", Icons.Default.AccountBalanceWallet),
    Settings("settings", "Settings", Icons.Default.Settings),
    /**
     * The route is hyphenated, so it differs in form from the constant name.
     */
    OwnerUsers("owner-users", "Tim", Icons.Default.Groups),
    Profile("profile", "Profil", Icons.Default.Person),
    NavAppearance("nav-appearance", "Tampilan navigasi", Icons.Default.TabletAndroid),
    /**
     * shellBarItems appends this entry after the shortcuts. defaultDestination falls back to it
     * when a user passes none of its checks.
     */
    More("more", "Lainnya", Icons.Default.MoreHoriz)
}
