/*
 * Draws each role of a lazy list as a card. RoleItemContent is called with an item index, looks
 * the role up in items, builds edit and delete actions bound to the view model and that role, and
 * passes them to RoleCard. RoleCard shows initials, name, an optional protected label, description
 * and counts. It also holds a per-card menuOpen flag that the overflow button sets and that the
 * dropdown's dismissal and RoleCardMenuContent clear.
 */
package id.positivity.app.feature.roles

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.RoleManageDto
import id.positivity.app.ui.theme.Brand

class RoleItemContent(
    private val items: List<RoleManageDto>,
    private val viewModel: RolesViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items; an out-of-range index throws.
        val role = items[index]
        // Keyed on viewModel and role, so the same action object is reused across recompositions
        // and a new one is created only when either key changes.
        val onEdit = remember(viewModel, role) { OpenEditAction(viewModel, role) }
        val onDelete = remember(viewModel, role) { DeleteAction(viewModel, role) }

        RoleCard(
            role = role,
            onEdit = onEdit,
            onDelete = onDelete,
        )
    }
}

/** One role in the list: initials, name, description, users and permission counts, and its menu. */
@Composable
fun RoleCard(
    role: RoleManageDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each card keeps its own menu flag, remembered while this card stays in the composition.
    val menuOpen = remember { mutableStateOf(false) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        // The row has start, top and bottom padding only, so the menu button sits against the
        // card's end edge.
        Row(Modifier.padding(start = 16.dp, top = 14.dp, bottom = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(Brand.accentSoft),
                contentAlignment = Alignment.Center,
            ) {
                Text(roleInitials(role.name), color = Brand.accentDeep, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the 44dp initials box, the
            // spacer and the menu button, which keeps the button at the end.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(role.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // Protected roles get a pill-shaped label; the 999dp corner radius is larger
                    // than half the label's height, so both ends are fully rounded.
                    if (role.is_protected) {
                        Text(
                            "Dilindungi",
                            Modifier.clip(RoundedCornerShape(999.dp)).background(Brand.level2).padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Brand.textSecondary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                // Shown only when the description is non-null and contains a non-whitespace
                // character; an empty or all-space description adds no line.
                role.description?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Group, contentDescription = "Pengguna", Modifier.size(16.dp), tint = Brand.textTertiary)
                    // The permission count is the size of the role's permissions list, so three
                    // entries give "3 hak akses".
                    Text(" ${userCountLabel(role.users_count)}  ·  ${role.permissions.size} hak akses", color = Brand.textSecondary, style = MaterialTheme.typography.labelMedium)
                }
            }
            Box {
                // Opening the menu only sets menuOpen; the DropdownMenu below reads that flag as
                // its expanded state.
                IconButton(onClick = { menuOpen.value = true }) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = "Opsi ${role.name}", tint = Brand.textSecondary)
                }
                // Tapping outside the menu calls onDismissRequest, which closes it.
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    // Edit and Delete are offered only for roles that are not protected; the
                    // content object is built here and then invoked with this menu's ColumnScope.
                    RoleCardMenuContent(
                        canEdit = !role.is_protected,
                        onEdit = onEdit,
                        canDelete = !role.is_protected,
                        onDelete = onDelete,
                        menuOpen = menuOpen,
                    )(this)
                }
            }
        }
    }
}
