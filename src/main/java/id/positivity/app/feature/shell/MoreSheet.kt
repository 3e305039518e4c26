/*
 * Renders a modal bottom sheet with navigation beyond the bar items: a header for the current
 * user, two equal-width buttons for profile and logout, and a height-capped, scrolling list of
 * grouped links. MoreSheet gets the groups from shellGroupsFor, then composes SheetHeader and one
 * NavSheetRow per item. SheetHandle draws a small pill-shaped bar. Every user action leaves
 * through the caller's callbacks: onNavigate receives a route string, while onLogout and onDismiss
 * receive nothing. Closing the sheet after a tap is left to the caller.
 */
package id.positivity.app.feature.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import id.positivity.app.core.network.UserDto
import id.positivity.app.ui.components.UserAvatar
import id.positivity.app.ui.theme.Brand

/** Drag handle shown at the top of the sheet. */
@Composable
internal fun SheetHandle() {
    // The centering box keeps the fixed 36dp bar mid-width, however wide the sheet is.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Padding is applied before size, so the 10dp and 6dp gaps stay outside the 36 by 4dp area
        // that clip and background paint. The 999dp corner radius is larger than half the 4dp
        // height, which gives fully rounded ends.
        Spacer(
            Modifier.padding(top = 10.dp, bottom = 6.dp).size(width = 36.dp, height = 4.dp)
                .clip(RoundedCornerShape(999.dp)).background(Brand.level2),
        )
    }
}

/**
 * The "Lainnya" (More) bottom sheet: a header with the user, quick profile and
 * logout buttons, and the grouped navigation from [shellGroupsFor].
 */
@Composable
fun MoreSheet(
    user: UserDto?,
    barItems: List<AppDestination>,
    compact: Boolean,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
) {
    // The groups are recomputed on each composition from user, barItems and compact, so changing
    // any of these changes the list below.
    val groups = shellGroupsFor(user, barItems, compact)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Brand.surface,
        dragHandle = MoreSheetSingletons.dragHandle,
    ) {
        Column(Modifier.fillMaxWidth()) {
            SheetHeader(user, onDismiss)
            Spacer(Modifier.height(4.dp))

            // Quick links: profile and logout.
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons use weight 1f, so they split the row width left after the 8dp gap
                // equally. This one sends the literal route "profile" through the same onNavigate
                // that the group rows use.
                OutlinedButton(
                    onClick = { onNavigate("profile") },
                    modifier = Modifier.weight(1f),
                    content = MoreSheetSingletons.profileButtonContent,
                )
                // Logout goes straight to the caller; nothing here dismisses the sheet first.
                OutlinedButton(
                    onClick = onLogout,
                    modifier = Modifier.weight(1f),
                    content = MoreSheetSingletons.logoutButtonContent,
                )
            }
            Spacer(Modifier.height(8.dp))
            HorizontalDivider(color = Brand.divider)

            // Grouped nav, scrollable if long.
            Column(
                Modifier
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 12.dp),
            ) {
                // Modifier order matters in the column above: heightIn caps the visible area at
                // 420dp, verticalScroll scrolls content taller than that, and the bottom padding
                // sits inside the scrolled content. Each group emits an uppercased label followed
                // by its rows.
                groups.forEach { g ->
                    Text(
                        g.label.uppercase(),
                        Modifier.padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 4.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = Brand.textTertiary, fontWeight = FontWeight.Bold,
                        letterSpacing = 0.8.sp,
                    )
                    // Each row passes its own href to onNavigate when tapped.
                    g.items.forEach { item ->
                        NavSheetRow(item.title, item.icon) { onNavigate(item.href) }
                    }
                }
            }
        }
    }
}

/** Header row that shows the user's avatar + name + role/branch line. */
@Composable
private fun SheetHeader(user: UserDto?, onDismiss: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar and the placeholder are both 40dp, so the header layout stays the same when
        // user is null.
        if (user != null) UserAvatar(user, 40.dp)
        else Box(
            Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Brand.forest),
            contentAlignment = Alignment.Center,
        ) { Text("?", color = Brand.accent, style = MaterialTheme.typography.titleMedium) }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all the width between the avatar and the close button,
        // so long names ellipsize instead of pushing the button out.
        Column(Modifier.weight(1f)) {
            Text(
                user?.name ?: "Pengguna",
                color = Brand.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
            // Role comes first, then branch, with the plan label used only when branch is null.
            // For example, role "Admin" with branch "North" gives "Admin · North". A null user
            // gives an empty join, which ifBlank turns into the dash.
            val line = listOfNotNull(user?.role?.name, user?.branch?.name ?: user?.plan?.label)
                .joinToString(" · ").ifBlank { "—" }
            Text(
                line,
                color = Brand.textTertiary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The close button calls the same onDismiss that ModalBottomSheet calls on a dismiss
        // request.
        IconButton(onClick = onDismiss, content = MoreSheetSingletons.closeIcon)
    }
}

@Composable
private fun NavSheetRow(label: String, icon: ImageVector, onClick: () -> Unit) {
    // Because clickable comes before padding, the whole padded row responds to taps, not only the
    // icon and text.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description is null because the label text beside the icon already names the
        // row.
        Icon(icon, null, Modifier.size(20.dp), tint = Brand.textSecondary)
        Spacer(Modifier.width(14.dp))
        Text(label, color = Brand.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
