/*
 * Supplies the entries of a role card's dropdown menu: an Edit entry when canEdit is true and a
 * Delete entry when canDelete is true. Each click first closes the menu through the shared
 * menuOpen state, then runs its action.
 */
package id.positivity.app.feature.roles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class RoleCardMenuContent(
    private val canEdit: Boolean,
    private val onEdit: () -> Unit,
    private val canDelete: Boolean,
    private val onDelete: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (canEdit) {
            // If both flags are false, the menu gets no entries.
            DropdownMenuItem(
                text = { Text("Edit") },
                onClick = {
                    menuOpen.value = false
                    onEdit()
                },
            )
        }
        if (canDelete) {
            DropdownMenuItem(
                text = { Text("Delete") },
                onClick = {
                    menuOpen.value = false
                    onDelete()
                },
            )
        }
    }
}
