/*
 * Holds one menu entry: a display title, a route href, an icon, and a predicate that decides
 * visibility for each user.
 */
package id.positivity.app.feature.shell

import androidx.compose.ui.graphics.vector.ImageVector
import id.positivity.app.core.network.UserDto

data class ShellNavItem(
    val title: String,
    val href: String,
    val icon: ImageVector,
    val visible: (UserDto?) -> Boolean,
)
