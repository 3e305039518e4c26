/*
 * Renders the printer settings screen by collecting the view model's state and handing it, with
 * callbacks, to PrinterSettingsSection, which does all settings rendering. The screen asks the
 * view model to refresh once when it first enters composition. A local flag, set by the section's
 * guide callback, opens a static Bluetooth pairing dialog. The top bar with a back button appears
 * only when onBack is supplied, so a caller can also embed the screen without one.
 */
package id.positivity.app.feature.printer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.ui.theme.Brand

/**
 * A null onBack removes the whole top bar, not just the back icon, so the title also disappears.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrinterScreen(onBack: (() -> Unit)? = null, viewModel: PrinterViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, so the section shows the last
    // emitted state after returning.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Plain remember is not saved across activity recreation, so an open guide closes on rotation.
    var showGuide by remember { mutableStateOf(false) }
    // The Unit key runs refresh once per entry into composition; recompositions do not repeat it.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // Scaffold insets are applied before scrolling, and the 20dp padding comes after
    // verticalScroll, so that inner margin scrolls with the content.
    Scaffold(
        topBar = {
            if (onBack != null) {
                TopAppBar(
                    title = { Text("Printer") },
                    navigationIcon = {
                        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Brand.forest,
                        titleContentColor = Brand.surface,
                        navigationIconContentColor = Brand.surface,
                    ),
                )
            }
        },
        containerColor = Brand.bodyBg,
    ) { padding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Brand.bodyBg)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            // Refresh is wrapped in a lambda, while the other actions are passed as method
            // references.
            PrinterSettingsSection(
                state = state,
                onRefresh = { viewModel.refresh() },
                onConnect = viewModel::connect,
                onTestPrint = viewModel::testPrint,
                onAutoPrintChange = viewModel::setAutoPrint,
                onPaperWidthChange = viewModel::setPaperWidth,
                onOpenGuide = { showGuide = true },
            )
        }
    }

    // The dialog sits outside the Scaffold and draws over it; both dismissal and the close button
    // clear the flag.
    if (showGuide) {
        AlertDialog(
            onDismissRequest = { showGuide = false },
            confirmButton = { TextButton(onClick = { showGuide = false }) { Text("Tutup") } },
            title = { Text("Panduan pairing Bluetooth") },
            text = {
                Text(
                    "1. Nyalakan printer thermal BLE kamu.\n" +
                        "2. Pairing jalur panduan printer dari pengaturan Bluetooth Android di sini.\n" +
                        "3. Kembali ke aplikasi lalu pilih printer tersebut.\n" +
                        "4. Klik \"Test Print\" untuk cetak percobaan.\n\n" +
                        "Tips: gunakan printer thermal 58mm (32 kolom) atau 80mm (48 kolom). " +
                        "Printer klasik (non-BLE) belum didukung di APK ini.",
                )
            },
        )
    }
}
