/*
 * Renders a stateless bottom-sheet form whose field values come from the caller and whose every
 * edit goes back through a callback, so the caller owns and updates the profile state. The
 * `saving` flag drives the whole sheet: it locks the three fields, disables saving and relabels
 * the button. Both a swipe or outside tap and the Batal button end in `onDismiss`.
 */
package id.positivity.app.feature.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

/**
 * Bottom sheet for editing name, email and phone. Saving is only possible
 * while no save is running and the name is not blank.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditSheet(
    name: String,
    email: String,
    phone: String,
    saving: Boolean,
    snackbarHostState: SnackbarHostState,
    onNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // `skipPartiallyExpanded = true` opens the sheet straight to full height instead of stopping
    // at a half-expanded state.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Brand.surface,
    ) {
        // Scrolls so the buttons stay reachable while a message shows under them at the sheet's foot.
        Column(
            modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
        ) {
            Text("Edit informasi", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // Each field shows only the value the caller passes back, so if `onNameChange` does
            // not update `name`, typing appears to do nothing.
            OutlinedTextField(
                value = name, onValueChange = onNameChange, label = { Text("Nama") },
                modifier = Modifier.fillMaxWidth(), singleLine = true, enabled = !saving)
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = email, onValueChange = onEmailChange, label = { Text("Email (opsional)") },
                modifier = Modifier.fillMaxWidth(), singleLine = true, enabled = !saving)
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = phone, onValueChange = onPhoneChange, label = { Text("No. HP / WhatsApp") },
                modifier = Modifier.fillMaxWidth(), singleLine = true, enabled = !saving)
            Spacer(Modifier.height(16.dp))
            // Only the name gates saving. For example, `name = "  "` gives `isNotBlank()` false
            // and a disabled button, while `"x"` with `saving = false` enables it. Empty email or
            // phone never disables it.
            Button(
                onClick = onSave, modifier = Modifier.fillMaxWidth(),
                enabled = !saving && name.isNotBlank(),
                shape = RoundedCornerShape(12.dp),
            ) { Text(if (saving) "Menyimpan…" else "Simpan") }
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Batal") }
            Spacer(Modifier.height(16.dp))
        }
        // Messages appear inside the sheet, below the column, only when the caller calls
        // `showSnackbar` on this same `SnackbarHostState`.
        SnackbarHost(snackbarHostState)
    }
}
