/*
 * Composes the signed-in screen around one active route string and a More-sheet flag, both held in
 * saveable state. It builds the navigation items for the current user and layout mode, reports
 * tablet mode to ShellNavViewModel, and reads back a resolved placement. Every navigation callback
 * only writes the active route. AnimatedContent reacts to that write by swapping in ShellContent,
 * which maps the route to a feature screen or a placeholder. A side rail shares a Row with the
 * content; otherwise a Scaffold hosts the navigation in its bottom bar, and the More sheet is
 * drawn over either layout.
 */
package id.positivity.app.feature.shell

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.closing.ClosingScreen
import id.positivity.app.feature.dashboard.DashboardScreen
import id.positivity.app.feature.expenses.ExpensesScreen
import id.positivity.app.feature.menu.MenuScreen
import id.positivity.app.feature.orders.OrdersScreen
import id.positivity.app.feature.pos.PosScreen
import id.positivity.app.feature.printer.PrinterScreen
import id.positivity.app.feature.profile.ProfileScreen
import id.positivity.app.feature.reports.ReportsScreen
import id.positivity.app.feature.roles.RolesScreen
import id.positivity.app.feature.settings.SettingsScreen
import id.positivity.app.feature.staff.StaffScreen
import id.positivity.app.ui.theme.Brand

/**
 * Authenticated app shell: floating bottom or vertical navigation
 * plus a "More" bottom sheet.
 */
@Composable
fun MainShell(
    user: UserDto?,
    onUserUpdated: (UserDto) -> Unit,
    onLogout: () -> Unit,
    onLogoutAll: () -> Unit,
    model: ShellNavViewModel = hiltViewModel(),
) {
    val tabletMode = isTabletLayout()
    // Recomputed only when user or tabletMode changes. The same list feeds the navigation, the tab
    // transition spec and the More sheet, so all three agree on which items exist.
    val barItems = remember(user, tabletMode) { shellBarItems(user, tabletMode) }
    // The starting route comes from the user's default destination only on first composition; it
    // survives rotation and is not reset when user changes.
    var active by rememberSaveable { mutableStateOf(defaultDestination(user).route) }
    var moreOpen by rememberSaveable { mutableStateOf(false) }
    val moreSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // Keyed on tabletMode, so the view model is told again only when that flag flips, not on every
    // recomposition.
    LaunchedEffect(tabletMode) {
        model.setTabletMode(tabletMode)
    }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The last
    // collected placement stays in use until collection resumes.
    val placement by model.resolvedPlacement.collectAsStateWithLifecycle()

    // Stacked labels apply only to the bottom bar on a tablet. Phone bottom bars use Compact, and
    // the vertical rails are not passed a label style at all.
    val labelStyle =
        if (tabletMode && placement == ShellNavPlacement.BottomBar) {
            ShellNavLabelStyle.Stacked
        } else {
            ShellNavLabelStyle.Compact
        }

    // One setter is shared by every navigation source. Selecting the route that is already active
    // writes an equal value, which the default mutableStateOf policy treats as no change.
    val onNav = { route: String -> active = route }

    val shellNavigation: @Composable () -> Unit = {
        when (placement) {
            // The left and right rails call the same composable and differ only in onStart.
            ShellNavPlacement.LeftRail ->
                FloatingVerticalNavigation(
                    items = barItems,
                    currentRoute = active,
                    moreOpen = moreOpen,
                    onSelectRoute = onNav,
                    onOpenMore = { moreOpen = true },
                    modifier = Modifier,
                    onStart = true,
                )
            ShellNavPlacement.RightRail ->
                FloatingVerticalNavigation(
                    items = barItems,
                    currentRoute = active,
                    moreOpen = moreOpen,
                    onSelectRoute = onNav,
                    onOpenMore = { moreOpen = true },
                    modifier = Modifier,
                    onStart = false,
                )
            ShellNavPlacement.BottomBar ->
                FloatingBottomNavigation(
                    items = barItems,
                    currentRoute = active,
                    moreOpen = moreOpen,
                    onSelectRoute = onNav,
                    onOpenMore = { moreOpen = true },
                    labelStyle = labelStyle,
                )
        }
    }

    // Takes its modifier from the caller so the Row branch can give content weight(1f) and the
    // Scaffold branch can apply its inner padding.
    val shellMain: @Composable (Modifier) -> Unit = { contentModifier ->
        Box(modifier = contentModifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Keyed on the route string, so each change of active starts a transition whose spec
            // is derived from barItems. ShellContent receives a setter, which lets screens such as
            // the dashboard switch tabs themselves.
            AnimatedContent(
                targetState = active,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = shellTabTransitionSpec(barItems),
                label = "shell_tab",
            ) { route ->
                ShellContent(route, user, onUserUpdated, onLogout, onLogoutAll) { target -> active = target }
            }
        }
    }

    // The Row layout is used only when both conditions hold. Any other combination takes the
    // Scaffold branch below.
    if (tabletMode && placement != ShellNavPlacement.BottomBar) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Child order decides the side. The rail comes first for LeftRail and last otherwise,
            // while the content fills whatever width remains.
            if (placement == ShellNavPlacement.LeftRail) {
                shellNavigation()
                shellMain(Modifier.weight(1f))
            } else {
                shellMain(Modifier.weight(1f))
                shellNavigation()
            }
        }
    } else {
        // The padding the Scaffold passes to its content accounts for the bottom bar, so content
        // is laid out clear of the navigation.
        Scaffold(
            bottomBar = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    shellNavigation()
                }
            },
            containerColor = Brand.bodyBg,
        ) { padding -> shellMain(Modifier.padding(padding)) }
    }

    // The sheet is only composed while moreOpen is true. Its state is remembered outside this
    // block, so it persists across openings.
    if (moreOpen) {
        // Both onNavigate and onLogout clear moreOpen before acting, so the sheet is never left
        // open over the new route or the logout flow.
        MoreSheet(
            user = user,
            barItems = barItems,
            compact = tabletMode,
            sheetState = moreSheetState,
            onDismiss = { moreOpen = false },
            onNavigate = { target ->
                moreOpen = false
                active = target
            },
            onLogout = {
                moreOpen = false
                onLogout()
            },
        )
    }
}

@Composable
private fun ShellContent(
    route: String,
    user: UserDto?,
    onUserUpdated: (UserDto) -> Unit,
    onLogout: () -> Unit,
    onLogoutAll: () -> Unit,
    onNavigate: (String) -> Unit,
) {
    // The five typed destinations are matched first. Any other result, including null, falls
    // through to matching the raw route string, and unmatched routes get a placeholder. For
    // example, an unmatched route "inventory" with no destination title shows "Inventory".
    when (val destination = destinationFor(route)) {
        AppDestination.Pos -> PosScreen(user)
        // The reports shortcut navigates only if Permissions.canAccessReports(user) is true;
        // otherwise the tap does nothing.
        AppDestination.Dashboard ->
            DashboardScreen(user, onOpenAllReports = {
                if (Permissions.canAccessReports(user)) onNavigate("reports")
            })
        AppDestination.Orders -> OrdersScreen(user)
        AppDestination.Menu -> MenuScreen(user)
        AppDestination.Reports -> ReportsScreen(user)
        else ->
            when {
                route == "closing" -> ClosingScreen(user)
                route == "printer" -> PrinterScreen()
                // "owner-users" and "staff" share StaffScreen and differ only in the title and
                // subtitle strings passed to it.
                route == "owner-users" -> StaffScreen(user, "User Management", "Kelola manager, kasir, dan staff di bisnis Anda")
                route == "staff" -> StaffScreen(user, "Staff", "Kelola akun staff dan role di cabang Anda")
                route == "roles" -> RolesScreen(user)
                route == "expenses" -> ExpensesScreen(user)
                route == "settings" -> SettingsScreen(user)
                route == "nav-appearance" -> NavAppearanceScreen()
                route == "profile" -> ProfileScreen(user, onUserUpdated, onLogout, onLogoutAll)
                else ->
                    PlaceholderScreen(
                        destination?.title ?: route.replaceFirstChar { c -> c.uppercase() },
                        onLogout,
                    )
            }
    }
}

/**
 * Shows the label with a fixed suffix, centred in the available space.
 */
@Composable
private fun PlaceholderScreen(
    label: String,
    @Suppress("UNUSED_PARAMETER") onLogout: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            "$label — belum tersedia",
            style = MaterialTheme.typography.bodyMedium,
            color = Brand.textTertiary,
        )
    }
}
