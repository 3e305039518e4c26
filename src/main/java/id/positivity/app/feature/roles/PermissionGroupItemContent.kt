package id.positivity.app.feature.roles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Renders one permission group row of the role form's lazy list. */
private class PermissionGroupItemContent(
    private val items: List<Pair<String, List<Permission>>>,
    private val draft: RoleFormDraft,
    private val saving: Boolean,
    private val onToggleGroup: (String) -> Unit,
    private val onTogglePermission: (String) -> Unit,
    private val onToggleGroupAll: (String, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must come from the same items list that sized the lazy list, or this lookup
        // throws.
        val (group, groupPermissions) = items[index]
        // Controls stay disabled while saving. Select all and clear all share one callback,
        // passing true or false for this group.
        PermissionGroupCard(
            group = group,
            groupPermissions = groupPermissions,
            selectedPermissions = draft.selectedPermissions,
            expanded = group in draft.expandedGroups,
            enabled = !saving,
            onToggleExpand = { onToggleGroup(group) },
            onTogglePermission = onTogglePermission,
            onSelectAll = { onToggleGroupAll(group, true) },
            onClearAll = { onToggleGroupAll(group, false) },
        )
    }
}
