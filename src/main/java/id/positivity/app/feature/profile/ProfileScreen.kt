/*
 * Renders the signed-in user's profile from a ProfileViewModel's state, starting with the user
 * passed in through bindUser. Each user-facing edit (avatar, profile fields) goes to the view
 * model together with onUserUpdated. The view model's state decides whether the edit sheet, the
 * password sheet or the logout-all dialog is shown. One SnackbarHostState is shared by the screen
 * and both sheets, and only one host is on screen at a time. Each message is cleared through
 * dismissMessage after it has been shown. ProfileSectionCard and InfoRow are internal layout
 * helpers for titled cards and label/value rows.
 */
package id.positivity.app.feature.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.UserDto
import id.positivity.app.ui.components.PositivityLoadingPlaceholder
import id.positivity.app.ui.theme.Brand

/**
 * Profile of the signed-in user: identity and avatar, profile info with its edit sheet, account
 * details, the password sheet and the session actions. Every change is handed to onUserUpdated.
 */
@Composable
fun ProfileScreen(
    user: UserDto?,
    onUserUpdated: (UserDto) -> Unit,
    onLogout: () -> Unit,
    onLogoutAll: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED, so no state is gathered while the
    // screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered once per composition, so the screen host and the sheets all hold this same
    // instance and show the same queue.
    val snackbarHost = remember { SnackbarHostState() }

    // Reruns each time the user key changes, so the view model always starts from the latest user
    // passed in, including null.
    LaunchedEffect(user) { viewModel.bindUser(user) }
    // showSnackbar suspends until the snackbar is gone, so dismissMessage runs only after the
    // message has been seen. If actionMessage changes meanwhile, this run is cancelled before its
    // dismissMessage and a new run shows the newer text.
    LaunchedEffect(state.actionMessage) {
        state.actionMessage?.let {
            snackbarHost.showSnackbar(it)
            viewModel.dismissMessage()
        }
    }

    // A null URI means the picker was closed without a choice.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.onAvatarPicked(it, onUserUpdated) }
    }

    // The Box lets the snackbar host sit over the bottom of the list instead of taking a row of
    // its own.
    Box(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                Text("Profil", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(
                    "Akun, kata sandi, dan sesi",
                    style = MaterialTheme.typography.bodySmall,
                    color = Brand.textSecondary,
                )
            }
            // While there is no user, only the placeholder fills the remaining height, and none of
            // the cards is built.
            if (user == null) {
                PositivityLoadingPlaceholder(Modifier.weight(1f))
            } else {
                // The 88dp bottom padding leaves empty space after the last card, so it can scroll
                // up past the bottom edge.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 4.dp, bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // The identity item receives the launcher, so it can start the picker itself.
                    // The result then comes back through the callback above.
                    item { ProfileIdentityItem(user, state, avatarPicker, viewModel, onUserUpdated) }
                    item { ProfileInfoItem(user, viewModel) }
                    item { ProfileAccountDetailsItem(user) }
                    item { ProfilePasswordItem(viewModel) }
                    item {
                        // Keyed on onLogout and viewModel, so the same session item is reused
                        // across recompositions until either one changes. Content is then called
                        // with the item as its receiver.
                        val sessionItem = remember(onLogout, viewModel) { ProfileSessionItem(onLogout, viewModel) }
                        with(sessionItem) { Content() }
                    }
                }
            }
        }

        // An open sheet covers the screen, so it shows the messages itself.
        if (!state.editSheetOpen && !state.passwordSheetOpen) {
            SnackbarHost(
                hostState = snackbarHost,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }

    // The edit sheet's field values live in view model state, so they survive the sheet being
    // closed. The password sheet instead keeps its values inside itself.
    if (state.editSheetOpen) {
        ProfileEditSheet(
            name = state.name,
            email = state.email,
            phone = state.phone,
            saving = state.savingProfile,
            snackbarHostState = snackbarHost,
            onNameChange = viewModel::onNameChange,
            onEmailChange = viewModel::onEmailChange,
            onPhoneChange = viewModel::onPhoneChange,
            onDismiss = viewModel::dismissEditSheet,
            onSave = { viewModel.saveProfile(onUserUpdated) },
        )
    }
    if (state.passwordSheetOpen) {
        // The sheet passes its three local values in the same order they appear on screen.
        ProfilePasswordSheet(
            changing = state.changingPassword,
            snackbarHostState = snackbarHost,
            onDismiss = viewModel::dismissPasswordSheet,
            onSubmit = { current, password, confirmation ->
                viewModel.changePassword(current, password, confirmation, onSuccess = {})
            },
        )
    }
    // The dismiss callback is remembered per view model. Confirming first closes the dialog and
    // then calls onLogoutAll.
    if (state.logoutAllConfirm) {
        val dismiss = remember(viewModel) { DismissLogoutAllConfirm(viewModel) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Keluar semua perangkat?") },
            text = { Text("Semua sesi aktif akan dicabut, termasuk di perangkat ini.") },
            confirmButton = {
                Button(
                    onClick = { dismiss(); onLogoutAll() },
                    colors = ButtonDefaults.buttonColors(containerColor = Brand.danger),
                ) { Text("Keluar semua") }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text("Batal") } },
        )
    }
}

/** White card with a title, holding one section of the profile. */
@Composable
internal fun ProfileSectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The content lambda runs in ColumnScope, so callers lay out their rows under the title as in
    // a Column.
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 8.dp),
            )
            content()
        }
    }
}

/**
 * Label and value share the width 1 to 1.5. In a 250dp row, that gives 100dp to the label and
 * 150dp to the value. Top alignment keeps the label level with the first line of a wrapping value.
 */
@Composable
internal fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.Top) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = Brand.textSecondary)
        Text(
            value,
            Modifier.weight(1.5f),
            style = MaterialTheme.typography.bodyMedium,
            color = Brand.textPrimary,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Bottom sheet for a new password. The three values stay local; the view model checks the length
 * and the confirmation and closes the sheet once the change succeeds.
 */
@Composable
private fun ProfilePasswordSheet(
    changing: Boolean,
    snackbarHostState: SnackbarHostState,
    onDismiss: () -> Unit,
    onSubmit: (current: String, password: String, confirmation: String) -> Unit,
) {
    // rememberSaveable keeps typed values across configuration changes. They are dropped when the
    // sheet leaves composition, so each newly opened sheet starts empty.
    var current by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmation by rememberSaveable { mutableStateOf("") }
    // skipPartiallyExpanded opens the sheet straight to full height.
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
            Text("Ubah kata sandi", fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // One list of label, value and setter drives three identical masked fields. Their
            // order matches the order of onSubmit's arguments.
            listOf(
                Triple("Kata sandi saat ini", current) { v: String -> current = v },
                Triple("Kata sandi baru", password) { v: String -> password = v },
                Triple("Konfirmasi kata sandi baru", confirmation) { v: String -> confirmation = v },
            ).forEach { (label, value, onChange) ->
                OutlinedTextField(
                    value = value, onValueChange = onChange, label = { Text(label) },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp), singleLine = true,
                    enabled = !changing, visualTransformation = PasswordVisualTransformation())
            }
            Spacer(Modifier.height(6.dp))
            // Like the fields, the button is disabled while a change is running, so a second
            // submit can't be started from the sheet.
            Button(
                onClick = { onSubmit(current, password, confirmation) }, modifier = Modifier.fillMaxWidth(),
                enabled = !changing,
                shape = RoundedCornerShape(12.dp),
            ) { Text(if (changing) "Menyimpan…" else "Simpan kata sandi") }
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Batal") }
            Spacer(Modifier.height(16.dp))
        }
        // The host sits after the scrolling column. Because that column is allowed to shrink, the
        // host stays inside the sheet when the content is tall.
        SnackbarHost(snackbarHostState)
    }
}
