/*
 * Renders one permission group as a PermissionGroupCard in a lazy list row. RoleFormPaneGroup
 * wraps its pair in a one-element list and renders index 0. The card's expansion and selection
 * come from the draft, and its callbacks return with the group name bound.
 */
package id.positivity.app.feature.roles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.PermissionCatalogDto

/** Renders one permission group row of the role form's lazy list. */
private class PermissionGroupItemContent(
    private val items: List<Pair<String, List<PermissionCatalogDto>>>,
    private val draft: RoleFormDraft,
    private val saving: Boolean,
    private val onToggleGroup: (String) -> Unit,
    private val onTogglePermission: (String) -> Unit,
    private val onToggleGroupAll: (String, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws; each pair splits into a group name
        // and that group's permissions.
        val (group, groupPermissions) = items[index]
        // The card is disabled while saving; select all and clear all both call onToggleGroupAll,
        // told apart only by true or false.
        PermissionGroupCard(
            group = group,
            permissions = groupPermissions,
            selected = draft.selectedPermissions,
            expanded = group in draft.expandedGroups,
            enabled = !saving,
            onToggleExpand = { onToggleGroup(group) },
            onTogglePermission = onTogglePermission,
            onSelectAll = { onToggleGroupAll(group, true) },
            onClearAll = { onToggleGroupAll(group, false) },
        )
    }
}

/** One group row of the role form: the group's card, through [PermissionGroupItemContent]. */
@Composable
internal fun LazyItemScope.RoleFormPaneGroup(
    pair: Pair<String, List<PermissionCatalogDto>>,
    draft: RoleFormDraft,
    saving: Boolean,
    onToggleGroup: (String) -> Unit,
    onTogglePermission: (String) -> Unit,
    onToggleGroupAll: (String, Boolean) -> Unit,
) {
    // Because the list holds exactly one pair, index 0 is always in range.
    PermissionGroupItemContent(listOf(pair), draft, saving, onToggleGroup, onTogglePermission, onToggleGroupAll)(this, 0)
}
