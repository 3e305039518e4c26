/*
 * Shows a bottom-sheet form for adding or changing a staff member, where the caller owns the
 * StaffFormDraft and this code holds no form state of its own. Each field change builds a copy of
 * the draft with one property replaced and hands it to onDraftChange, so typed text appears only
 * once the caller passes the updated draft back in. Add or edit mode depends only on whether
 * draft.editingId is null. Two private dropdowns pick the role id and the status string, and keep
 * only their own open or closed flag. Saving and closing are handed to onSave and onDismiss.
 */
package id.positivity.app.feature.staff

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import id.positivity.app.core.network.RoleDto
import id.positivity.app.ui.theme.Brand

/** Bottom sheet tambah (username bisa diisi) / ubah (username read-only) staff. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StaffFormSheet(
    draft: StaffFormDraft,
    roles: List<RoleDto>,
    lookupsLoading: Boolean,
    saving: Boolean,
    snackbarHostState: SnackbarHostState,
    onDraftChange: (StaffFormDraft) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may rest at a partial height before the
    // user drags it fully open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // This single flag controls the title, the username field, the password label, whether the
    // confirmation field appears and the save button text.
    val isCreate = draft.editingId == null

    // Swiping the sheet away or tapping outside it only calls onDismiss, and this code does not
    // reset the draft.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = Brand.surface) {
        // Vertical scroll keeps the lower fields and the save button reachable on short screens or
        // with the keyboard open. Navigation-bar padding keeps the button clear of the system bar.
        // The messages show under the save button, at the sheet's foot, where they don't cover it.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp)
        ) {
            Text(if (isCreate) "Tambah Staff" else "Ubah Staff", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(16.dp))

            if (isCreate) {
                // In add mode the username is editable and reaches the draft the same way as every
                // other field.
                OutlinedTextField(
                    value = draft.username,
                    onValueChange = { onDraftChange(draft.copy(username = it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Username") },
                    singleLine = true
                )
                Spacer(Modifier.height(10.dp))
            } else {
                // In edit mode the field shows "@" in front of the stored username, but it is
                // disabled and its change callback does nothing, so the prefix never gets into the
                // draft.
                OutlinedTextField(
                    value = "@${draft.username}",
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text("Username") },
                    singleLine = true
                )
                Spacer(Modifier.height(10.dp))
            }

            OutlinedTextField(
                value = draft.name,
                onValueChange = { onDraftChange(draft.copy(name = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nama") },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            // The email keyboard type only changes the soft keyboard layout, and nothing here
            // checks the address format.
            OutlinedTextField(
                value = draft.email,
                onValueChange = { onDraftChange(draft.copy(email = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = draft.phone,
                onValueChange = { onDraftChange(draft.copy(phone = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nomor Telepon") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))

            // Only the role's id is stored in the draft, and the dropdown shows the role's name by
            // looking that id up in roles.
            RoleDropdown(
                roles = roles,
                selectedId = draft.roleId,
                loading = lookupsLoading,
                onSelect = { onDraftChange(draft.copy(roleId = it)) }
            )
            Spacer(Modifier.height(10.dp))

            // Status is stored as the raw string that StatusDropdown passes back.
            StatusDropdown(draft.status) { onDraftChange(draft.copy(status = it)) }
            Spacer(Modifier.height(10.dp))

            // Nothing in this sheet compares the password with its confirmation or checks its
            // length, so any such check happens after onSave.
            OutlinedTextField(
                value = draft.password,
                onValueChange = { onDraftChange(draft.copy(password = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (isCreate) "Password" else "Password Baru (opsional)") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true
            )
            // Confirmation is always asked when creating, and when editing only once a new password is typed
            if (isCreate || draft.password.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                // If the user clears the new password in edit mode, this field disappears but its
                // text stays in draft.passwordConfirmation.
                OutlinedTextField(
                    value = draft.passwordConfirmation,
                    onValueChange = { onDraftChange(draft.copy(passwordConfirmation = it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Konfirmasi Password") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true
                )
            }

            Spacer(Modifier.height(20.dp))
            // The button is disabled while saving or while lookups are still loading. For example,
            // saving = false and lookupsLoading = true gives enabled = false, so the user cannot
            // save before the roles arrive. The saving check inside onClick repeats the first half
            // of that rule.
            Surface(
                onClick = { if (!saving) onSave() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !saving && !lookupsLoading,
                shape = RoundedCornerShape(14.dp),
                color = Brand.accentDeep
            ) {
                Box(Modifier.padding(15.dp), contentAlignment = Alignment.Center) {
                    // While saving, a small spinner takes the place of the button text.
                    if (saving) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text(
                            if (isCreate) "Simpan" else "Simpan Perubahan",
                            color = Brand.onAccentInk,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
        // Messages are shown through the SnackbarHostState passed in by the caller, inside the
        // sheet's own content.
        SnackbarHost(snackbarHostState)
    }
}

/**
 * Role picker that shows the current choice on an outlined surface and opens a menu of roles when
 * tapped.
 */
@Composable
private fun RoleDropdown(roles: List<RoleDto>, selectedId: Long?, loading: Boolean, onSelect: (Long) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    // The label is chosen in order: loading first, then the name of the first role whose id equals
    // selectedId, then "Pilih role". If selectedId is 3 and no role has id 3, the label reads
    // "Pilih role" but in the primary colour, because the colour depends only on selectedId being
    // null. If selectedId is null, a role whose id is also null matches, and its name is shown.
    val selectedName = if (loading) "Memuat…" else roles.firstOrNull { it.id == selectedId }?.name ?: "Pilih role"
    Column {
        Text("Role", color = Brand.textSecondary, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(4.dp))
        Box {
            Surface(
                onClick = { if (!loading) expanded = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, Brand.level2)
            ) {
                Text(selectedName, Modifier.padding(horizontal = 14.dp, vertical = 16.dp), color = if (selectedId == null) Brand.textTertiary else Brand.textPrimary)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Roles with a null id are left out of the menu, which is what makes the non-null
                // assertion in onClick hold. The menu closes before the chosen id is passed back.
                roles.filter { it.id != null }.forEach { r ->
                    DropdownMenuItem(text = { Text(r.name.orEmpty(), color = Brand.textPrimary) }, onClick = { expanded = false; onSelect(r.id!!) })
                }
            }
        }
    }
}

/**
 * Status picker whose label comes from staffStatusLabel for the current value. Unlike the role
 * picker, it has no loading state and always opens.
 */
@Composable
private fun StatusDropdown(status: String, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    val label = staffStatusLabel(status)
    Column {
        Text("Status", color = Brand.textSecondary, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(4.dp))
        Box {
            Surface(
                onClick = { expanded = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, Brand.level2)
            ) {
                Text(label, Modifier.padding(horizontal = 14.dp, vertical = 16.dp))
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // The displayed text differs from the stored value: "Active" stores "active" and
                // "Non-Active" stores "inactive". These two strings are the only values this menu
                // can write into the draft.
                DropdownMenuItem(text = { Text("Active") }, onClick = { expanded = false; onSelect("active") })
                DropdownMenuItem(text = { Text("Non-Active") }, onClick = { expanded = false; onSelect("inactive") })
            }
        }
    }
}
