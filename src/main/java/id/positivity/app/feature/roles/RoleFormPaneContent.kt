/*
 * Renders the pane for creating or editing a role as one full-height column: a header with a close
 * button and title, a scrolling list with the name and description fields, a count of selected
 * permissions and the permission groups, then a snackbar host and a bottom action bar.
 * RoleFormPaneContent receives all state and callbacks and passes them down to the smaller
 * composables. None of these composables keeps state of its own, so every edit leaves through
 * onDraftChange or a toggle callback and only shows once the caller supplies a new draft. The
 * saving flag disables the fields and buttons shown here while a save runs, and create switches
 * the title and the save label.
 */
package id.positivity.app.feature.roles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.core.network.PermissionCatalogDto
import id.positivity.app.ui.theme.Brand

internal class RoleFormPaneContent(
    private val draft: RoleFormDraft, private val saving: Boolean,
    private val onDraftChange: (RoleFormDraft) -> Unit,
    private val catalogLoading: Boolean, private val grouped: List<Pair<String, List<PermissionCatalogDto>>>,
    private val onToggleGroup: (String) -> Unit,
    private val onTogglePermission: (String) -> Unit,
    private val onToggleGroupAll: (String, Boolean) -> Unit,
    private val onClose: () -> Unit, private val create: Boolean, private val onSave: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The pane cannot be dismissed from the header while a save is in flight.
                IconButton(onClose, enabled = !saving) {
                    RoleFormPaneCloseIcon()
                }
                // weight(1f) gives the title column whatever width the close icon leaves.
                Column(Modifier.weight(1f)) {
                    Text(if (create) "Buat peran baru" else "Edit peran", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text("Atur fitur yang boleh diakses peran ini", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // weight(1f) gives the list all the height left by the header, snackbar and action
            // bar, which keeps the actions pinned to the bottom. Top padding is 0 because the
            // header row already pads itself.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { RoleNameField(draft, saving, onDraftChange) }
                item { RoleDescriptionField(draft, saving, onDraftChange) }
                item { PermissionsHeading(draft) }
                // While the catalog loads, the grouped list is ignored and only the loading state is
                // shown.
                if (catalogLoading) item { CatalogLoadingState() } else {
                    // Keying by the group key keeps each group's item state attached to its group
                    // when the list changes. Compose rejects duplicate keys in a lazy list, so two
                    // pairs with the same first value would fail.
                    items(grouped, key = { it.first }) { pair ->
                        RoleFormPaneGroup(pair, draft, saving, onToggleGroup, onTogglePermission, onToggleGroupAll)
                    }
                }
                item { RoleFormPaneFooter() }
            }
            // Messages show between the list and the buttons, so they never cover a button.
            SnackbarHost(snackbarHostState)
            // The shadow sets the action bar apart from the content scrolling above it.
            Surface(Modifier.fillMaxWidth(), color = Brand.surface, shadowElevation = 8.dp) {
                RoleFormPaneActions(saving, onClose, catalogLoading, onSave, create)
            }
        }
    }
}

@Composable
internal fun RoleFormPaneCloseIcon() {
    // The content description gives screen readers a label for an icon that has no visible text.
    Icon(Icons.Outlined.Close, contentDescription = "Tutup", tint = Brand.textSecondary)
}

@Composable
internal fun RoleNameField(draft: RoleFormDraft, saving: Boolean, onDraftChange: (RoleFormDraft) -> Unit) {
    // Each keystroke hands up a copy of the draft with only name replaced. The field shows
    // draft.name, so typed text appears only once the caller feeds the new draft back.
    OutlinedTextField(
        value = draft.name,
        onValueChange = { onDraftChange(draft.copy(name = it)) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !saving,
        singleLine = true,
        label = { Text("Nama peran") },
    )
}

@Composable
internal fun RoleDescriptionField(draft: RoleFormDraft, saving: Boolean, onDraftChange: (RoleFormDraft) -> Unit) {
    // With minLines = 2 and no singleLine, the description starts two lines tall and can wrap
    // further.
    OutlinedTextField(
        value = draft.description,
        onValueChange = { onDraftChange(draft.copy(description = it)) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !saving,
        minLines = 2,
        label = { Text("Deskripsi") },
    )
}

@Composable
internal fun PermissionsHeading(draft: RoleFormDraft) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Hak akses", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        // The count is the size of draft.selectedPermissions, so three selected permissions read
        // "3 dipilih".
        Text("${draft.selectedPermissions.size} dipilih", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
internal fun CatalogLoadingState() {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator(strokeWidth = 2.dp, color = Brand.accentDeep)
        Spacer(Modifier.height(8.dp))
        Text("Memuat daftar hak akses…", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
internal fun RoleFormPaneFooter() {
    // After the last group, the gap is 10dp from spacedBy, plus this 8dp, plus the list's 12dp
    // bottom padding, for 30dp in all.
    Spacer(Modifier.height(8.dp))
}

@Composable
internal fun RoleFormPaneActions(saving: Boolean, onClose: () -> Unit, catalogLoading: Boolean, onSave: () -> Unit, create: Boolean) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f), enabled = !saving) { Text("Batal") }
        // Unlike Cancel, Save also waits for the catalog. With saving false and catalogLoading
        // true, Save stays disabled while Cancel works.
        Button(
            onClick = onSave,
            modifier = Modifier.weight(1f),
            enabled = !saving && !catalogLoading,
            colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep, contentColor = Brand.onAccentInk),
        ) {
            // The spinner replaces the label while saving. The button is disabled in that state,
            // so it cannot start a second save.
            if (saving) {
                CircularProgressIndicator(Modifier.size(18.dp), color = Brand.onAccentInk, strokeWidth = 2.dp)
            } else {
                Text(if (create) "Buat peran" else "Simpan perubahan")
            }
        }
    }
}
