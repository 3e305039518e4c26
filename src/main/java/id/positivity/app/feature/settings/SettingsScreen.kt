/*
 * Builds the settings screen from two view models, a settings one and a printer one, whose state
 * flows are collected with lifecycle awareness and whose loading is started by launched effects
 * when the screen is shown. Below a fixed header, the body shows one of three things: a loading
 * placeholder, an error with a retry button, or a lazy list holding the business item and the
 * printer item. Photo-picker results and every form edit go back to the settings view model, and
 * its action messages come back as snackbars that are cleared after display. The printer guide
 * dialog is driven by one boolean state object that both this screen and the printer item hold.
 */
package id.positivity.app.feature.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.printer.PrinterViewModel
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingPlaceholder
import id.positivity.app.ui.theme.Brand

/**
 * The view models default to Hilt instances obtained through hiltViewModel, so callers normally
 * pass only user, which may be null.
 */
@Composable
fun SettingsScreen(
    user: UserDto?,
    settingsViewModel: SettingsViewModel = hiltViewModel(),
    printerViewModel: PrinterViewModel = hiltViewModel(),
) {
    // Recomputed only when user changes. A null user goes through the same permission check rather
    // than being skipped.
    val canEdit = remember(user) { Permissions.canManageSettings(user) }
    // Null when either user or its branch is null, and that null is passed on to init as is.
    val branchId = user?.branch?.id
    val uiState by settingsViewModel.state.collectAsStateWithLifecycle()
    val printerUiState by printerViewModel.state.collectAsStateWithLifecycle()
    // Remembered so the snackbar queue and any current snackbar survive recomposition.
    val snackbarHost = remember { SnackbarHostState() }
    // Kept as a MutableState object, not only a delegate, so the same object can be handed to
    // PrinterSettingsItem, which can then open the dialog rendered at the bottom of this function.
    val printerGuideState = remember { mutableStateOf(false) }
    var printerGuide by printerGuideState

    // Re-runs init whenever the permission result or branch id changes, including a change to or
    // from null when user is absent.
    LaunchedEffect(canEdit, branchId) { settingsViewModel.init(canEdit, branchId) }
    // Runs once when the screen enters composition and is not re-run when user changes.
    LaunchedEffect(Unit) { printerViewModel.refresh() }

    // Keyed on the message value, so each new non-null message restarts the effect. showSnackbar
    // suspends until the snackbar is dismissed or times out, and only then is the message cleared.
    // If the message changes while a snackbar is up, the running coroutine is cancelled, which
    // removes the old snackbar, and the new message is shown instead.
    LaunchedEffect(uiState.actionMessage) {
        uiState.actionMessage?.let {
            snackbarHost.showSnackbar(it)
            settingsViewModel.dismissMessage()
        }
    }

    // PickVisualMedia delivers null when the user backs out of the picker, and that case is
    // ignored. A picked logo goes to onLogoPicked, which feeds the pending-preview state that the
    // card reads.
    val logoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { settingsViewModel.onLogoPicked(it) }
    }
    // A picked QRIS image is passed straight to uploadQris, and the card shows the qrisUploading
    // flag as a spinner.
    val qrisPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { settingsViewModel.uploadQris(it) }
    }

    // A Box is used so the snackbar host can overlay the bottom of the content instead of taking
    // its own space in the column.
    Box(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                Text("Settings", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(
                    "Bisnis, struk, QRIS, dan printer",
                    style = MaterialTheme.typography.bodySmall,
                    color = Brand.textSecondary,
                )
            }

            when {
                // Branch order matters: loading is checked before error, so an error is only shown
                // once loading is false. weight(1f) lets each branch fill the height left under
                // the header.
                uiState.loading -> PositivityLoadingPlaceholder(Modifier.weight(1f))
                uiState.error != null -> {
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(uiState.error!!, color = Brand.danger)
                            // Retry calls load directly rather than init, so it reuses whatever
                            // permission and branch the view model already holds.
                            OutlinedButton(onClick = settingsViewModel::load) { Text("Coba lagi") }
                        }
                    }
                }
                else -> {
                    // The 88 dp bottom padding leaves space below the last item, and the two items
                    // are separated by 16 dp.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 4.dp, bottom = 88.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // Both helpers return a lambda that is then invoked with the LazyItemScope
                        // receiver, this, inside the item block.
                        item { settingsBusinessItem(canEdit, uiState, logoPicker, settingsViewModel, qrisPicker)(this) }
                        item { PrinterSettingsItem(printerUiState, printerViewModel, printerGuideState)(this) }
                    }
                }
            }
        }

        // Declared after the Column, so it draws above the list.
        SnackbarHost(
            hostState = snackbarHost,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // Placed outside the Box. Dismissing writes false through the delegate into the same state
    // object that the printer item holds.
    if (printerGuide) {
        PrinterGuideDialog(onDismiss = { printerGuide = false })
    }
}

/**
 * A shared heading style for sections, with 8 dp of space below the text. It is internal, so other
 * files in the module can use it.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(bottom = 8.dp),
    )
}

/**
 * Holds no state of its own: every displayed value comes from SettingsUiState and every edit
 * leaves through a callback. When canEdit is false, all inputs are disabled and the save button is
 * not shown.
 */
@Composable
internal fun BusinessSettingsCard(
    state: SettingsUiState,
    canEdit: Boolean,
    onPickLogo: () -> Unit,
    onRemoveLogo: () -> Unit,
    onPickQris: () -> Unit,
    onRemoveQris: () -> Unit,
    onNameChange: (String) -> Unit,
    onTaxChange: (String) -> Unit,
    onServiceChange: (String) -> Unit,
    onFooterChange: (String) -> Unit,
    onSave: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A freshly picked logo is previewed from its local URI until it is saved.
            val logoModel = if (state.pendingLogoPreview) state.pendingLogoUri else state.logoUrl
            // This row is disabled while saving. Example: pendingLogoPreview is true and logoUrl
            // is null, so hasImage is true and Hapus appears. The uploading argument is not
            // passed, so it defaults to false and no spinner is shown.
            ImageUploadRow(
                title = "Logo bisnis",
                subtitle = "PNG/JPG, maks. 2 MB",
                model = logoModel,
                enabled = canEdit && !state.saving,
                onPick = onPickLogo,
                onRemove = onRemoveLogo,
                hasImage = state.pendingLogoPreview || !state.logoUrl.isNullOrBlank(),
            )
            // This row is disabled during a QRIS upload, which is tracked separately from the
            // saving flag. Hapus appears only when qrisUrl is non-blank.
            ImageUploadRow(
                title = "QRIS statis",
                subtitle = "Ditampilkan saat bayar QRIS di kasir",
                model = state.qrisUrl,
                enabled = canEdit && !state.qrisUploading,
                uploading = state.qrisUploading,
                onPick = onPickQris,
                onRemove = onRemoveQris,
                hasImage = !state.qrisUrl.isNullOrBlank(),
            )
            OutlinedTextField(
                value = state.businessName,
                onValueChange = onNameChange,
                enabled = canEdit,
                label = { Text("Nama bisnis") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The tax and service fields split the row width equally. Their raw strings go to the
            // callbacks unchanged, with no numeric filtering here.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(
                    value = state.tax,
                    onValueChange = onTaxChange,
                    enabled = canEdit,
                    label = { Text("Pajak %") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = state.serviceCharge,
                    onValueChange = onServiceChange,
                    enabled = canEdit,
                    label = { Text("Service charge %") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }
            // This field grows from 2 to 4 visible lines as the footer text gets longer.
            OutlinedTextField(
                value = state.receiptFooter,
                onValueChange = onFooterChange,
                enabled = canEdit,
                label = { Text("Teks footer struk") },
                singleLine = false,
                minLines = 2,
                maxLines = 4,
                modifier = Modifier.fillMaxWidth(),
            )
            // While saving, the button is disabled and its label changes to show progress.
            if (canEdit) {
                Button(onClick = onSave, enabled = !state.saving, modifier = Modifier.fillMaxWidth()) {
                    Text(if (state.saving) "Menyimpan..." else "Simpan pengaturan")
                }
            }
        }
    }
}

/**
 * model is Any? so it can take either a URL string or a local Uri and pass it to Coil's
 * AsyncImage. A null model shows a dash in the 72 dp thumbnail instead.
 */
@Composable
private fun ImageUploadRow(
    title: String,
    subtitle: String,
    model: Any?,
    enabled: Boolean,
    uploading: Boolean = false,
    onPick: () -> Unit,
    onRemove: () -> Unit,
    hasImage: Boolean,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Box(
            Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Brand.level1),
            contentAlignment = Alignment.Center,
        ) {
            if (model != null) {
                AsyncImage(
                    model = model,
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text("—", color = Brand.textTertiary)
            }
        }
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
        }
        // Pilih is always shown, and Hapus only when hasImage is true. Both buttons share the same
        // enabled flag.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            OutlinedButton(onClick = onPick, enabled = enabled) { Text("Pilih") }
            if (hasImage) {
                TextButtonCompact(onClick = onRemove, enabled = enabled) { Text("Hapus") }
            }
        }
        // The spinner sits at the end of the row, after the buttons, and appears only while
        // uploading is true.
        if (uploading) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        }
    }
}

@Composable
private fun TextButtonCompact(
    onClick: () -> Unit,
    enabled: Boolean,
    content: @Composable () -> Unit,
) {
    // Passes its click handler, enabled flag and content to TextButton without changing them.
    TextButton(onClick = onClick, enabled = enabled) { content() }
}

@Composable
private fun PrinterGuideDialog(onDismiss: () -> Unit) {
    // Tapping outside the dialog, pressing back and pressing the confirm button all call the same
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) { Text("Mengerti") }
        },
        title = { Text("Panduan cetak struk") },
        text = {
            Text(
                buildString {
                    // appendLine puts each bullet on its own line and also leaves a newline after
                    // the last one.
                    appendLine("• Aplikasi Anda bertindak sebagai print server — hubungkan printer ke HP/tablet ini.")
                    appendLine("• Kasir yang terhubung ke tenant yang sama bisa minta cetak langsung tanpa pairing di HP kasir.")
                    appendLine("• Printer USB didukung lewat host (OTG). Printer jaringan butuh alamat IP LAN HP server.")
                    appendLine("• Pairing Bluetooth masih gunakan pengaturan Cetak struk (utama) di kartu kasir.")
                },
            )
        },
    )
}
