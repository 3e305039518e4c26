package id.positivity.app.feature.roles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.core.network.PermissionCatalogDto
import id.positivity.app.ui.theme.Brand

/**
 * Implementing a composable function type lets an instance be passed straight in as composable
 * content.
 */
internal class RoleFormPaneContent(
    private val draft: RoleFormDraft, private val saving: Boolean,
    private val onDraftChange: (RoleFormDraft) -> Unit,
    private val catalogLoading: Boolean, private val grouped: List<Pair<String, List<PermissionCatalogDto>>>,
    private val onToggleGroup: (String) -> Unit,
    private val onTogglePermission: (String) -> Unit,
    private val onToggleGroupAll: (String, Boolean) -> Unit,
    private val onClose: () -> Unit, private val create: Boolean, private val onSave: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // Closing is disabled while a save is running, so the pane cannot be dismissed
                // mid-save.
                IconButton(onClose, enabled = !saving) {
                    RoleFormPaneCloseIcon()
                }
                Column(Modifier.weight(1f)) {
                    Text(if (create) "Buat peran baru" else "Edit peran", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text("Atur fitur yang boleh diakses peran ini", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // The weight lets the list take the remaining height, keeping the title row at the top
            // and the action bar at the bottom.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { RoleFormPaneHeader(draft, saving, onDraftChange) }
                item { RoleFormPaneFields(draft, saving, onDraftChange) }
                item { RoleFormPaneIntro(draft) }
                // While the catalog loads, the grouped list is ignored and only the empty state is
                // shown.
                if (catalogLoading) item { RoleFormPaneEmptyState() } else {
                    // Keying rows by group name keeps each group's state attached to it when the
                    // list changes. LazyColumn throws on duplicate keys, so group names must be
                    // unique.
                    items(grouped, key = { it.first }) { pair ->
                        RoleFormPaneGroup(pair, draft, saving, onToggleGroup, onTogglePermission, onToggleGroupAll)
                    }
                }
                item { RoleFormPaneFooter() }
            }
            Surface(Modifier.fillMaxWidth(), color = Brand.surface, shadowElevation = 8.dp) {
                RoleFormPaneActions(saving, onClose, catalogLoading, onSave, create)
            }
        }
    }
}
