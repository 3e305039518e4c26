/*
 * Keeps composable lambdas for the more sheet and the navigation-appearance screen as fields of
 * two objects. Because they are object properties, each lambda is created once and the same
 * instance is handed out on every use. The receivers RowScope and LazyItemScope fix where each
 * lambda can be passed: button content for rows, or item content for a lazy list.
 */
package id.positivity.app.feature.shell

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.positivity.app.ui.theme.Brand

internal object MoreSheetSingletons {
    /**
     * This only delegates to SheetHandle, so any change to the handle belongs there.
     */
    internal val dragHandle: @Composable () -> Unit = {
        SheetHandle()
    }

    // Content of the profile button.
    internal val profileButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Profil")
    }

    // Content of the logout button.
    internal val logoutButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.Logout,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Brand.danger
        )
        Spacer(Modifier.width(6.dp))
        Text("Keluar", color = Brand.danger)
    }

    /**
     * This is icon-only, so it is the one element here given a content description for
     * accessibility.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Tutup", tint = Brand.textSecondary)
    }
}

internal object NavAppearanceScreenSingletons {
    /**
     * This wraps TabletNavPlacementCard as an item lambda for a lazy list.
     */
    internal val placementCardItem: @Composable LazyItemScope.() -> Unit = {
        TabletNavPlacementCard()
    }

    /**
     * The 24dp top padding spaces this hint away from the item placed above it.
     */
    internal val tabletHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Buka POSitivity di tablet untuk memilih menu kiri, bawah, atau kanan.",
            modifier = Modifier.padding(top = 24.dp),
            color = Brand.textTertiary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
