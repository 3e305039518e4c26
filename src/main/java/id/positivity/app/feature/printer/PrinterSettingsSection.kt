/*
 * Renders a stateless printer settings card from a PrinterUiState snapshot and reports every user
 * action through callbacks, so the caller owns all state changes and recomposes the card with a
 * new state. Data flows one way. The state decides which paper-width chip is highlighted, whether
 * auto print is on, which paired device shows as active and whether test print is disabled. Taps
 * go back out through onPaperWidthChange, onAutoPrintChange, onConnect, onTestPrint, onRefresh and
 * onOpenGuide. PrinterDeviceRow draws one paired device and is called only from the device list
 * here.
 */
package id.positivity.app.feature.printer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

/**
 * Nothing here changes state itself: a chip or switch shows its new value only after the caller
 * updates state and passes it back in. The modifier parameter is applied only to the outer
 * Surface, on top of fillMaxWidth.
 */
@Composable
fun PrinterSettingsSection(
    state: PrinterUiState,
    onRefresh: () -> Unit,
    onConnect: (PrinterDevice) -> Unit,
    onTestPrint: () -> Unit,
    onAutoPrintChange: (Boolean) -> Unit,
    onPaperWidthChange: (String) -> Unit,
    onOpenGuide: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Printer", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Text(
                "Bluetooth Classic (SPP) ke printer thermal. Pengaturan tersimpan di perangkat ini.",
                modifier = Modifier.padding(top = 4.dp),
                color = Brand.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )

            Spacer(Modifier.height(12.dp))
            // A fixed label is shown when connectedName is null. The colour follows
            // state.connected, not the name, so a name that is still set while connected is false
            // is drawn in the muted colour.
            Text(
                state.connectedName ?: "Belum terhubung",
                color = if (state.connected) Brand.accentDeep else Brand.textTertiary,
                style = MaterialTheme.typography.bodyMedium,
            )

            Spacer(Modifier.height(12.dp))
            Text("Lebar kertas", color = Brand.textSecondary, style = MaterialTheme.typography.labelLarge)
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The chip labels are also the values sent to onPaperWidthChange and compared with
                // state.paperWidth, so a stored width must equal "58mm" or "80mm" exactly. Any
                // other value leaves no chip selected. Tapping the chip that is already selected
                // still calls the callback with the same value.
                listOf("58mm", "80mm").forEach { width ->
                    val selected = state.paperWidth == width
                    // Pill-shaped selectable chip for the paper width
                    Surface(
                        onClick = { onPaperWidthChange(width) },
                        shape = RoundedCornerShape(999.dp),
                        color = if (selected) Brand.accentDeep else Brand.surface,
                        border = BorderStroke(1.dp, if (selected) Brand.accentDeep else Brand.level2),
                    ) {
                        Text(
                            width,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                            color = if (selected) Brand.surface else Brand.textSecondary,
                        )
                    }
                }
            }

            Row(
                modifier = Modifier.padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) gives the text column all width left over after the Switch, which
                // keeps the Switch pinned to the right edge.
                Column(Modifier.weight(1f)) {
                    Text("Cetak otomatis", style = MaterialTheme.typography.bodyMedium)
                    Text(
                        "Struk tercetak setelah pembayaran berhasil.",
                        color = Brand.textTertiary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The Switch is fully controlled: checked comes only from state.autoPrint, and a
                // toggle just requests the change through onAutoPrintChange.
                Switch(checked = state.autoPrint, onCheckedChange = onAutoPrintChange)
            }

            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
                color = Brand.level2,
            )
            Text("Printer ter-pair", color = Brand.textSecondary, style = MaterialTheme.typography.labelLarge)
            // An empty device list shows a pairing hint instead of rows. The list is only
            // displayed here, never scanned, and onRefresh is the way to ask for it again.
            if (state.devices.isEmpty()) {
                Text(
                    "Pair printer di Pengaturan Bluetooth Android, lalu muat ulang.",
                    modifier = Modifier.padding(top = 6.dp),
                    color = Brand.textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // A row is marked active by comparing connectedAddress with the device address
                // rather than the name, so two devices with the same name stay distinct. When
                // connectedAddress is null, no row is active.
                state.devices.forEach { device ->
                    PrinterDeviceRow(
                        device = device,
                        selected = state.connectedAddress == device.address,
                        onClick = { onConnect(device) },
                    )
                }
            }

            // error and info are independent. When both are set, both lines show, with error
            // first.
            state.error?.let {
                Text(it, modifier = Modifier.padding(top = 8.dp), color = Brand.danger, style = MaterialTheme.typography.bodySmall)
            }
            state.info?.let {
                Text(it, modifier = Modifier.padding(top = 4.dp), color = Brand.accentDeep, style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedButton(onClick = onRefresh, modifier = Modifier.weight(1f)) { Text("Muat ulang") }
                // While busy, the test button is disabled and shows a spinner in place of its
                // label, which blocks a second test print until the caller clears busy. The
                // refresh button stays enabled throughout.
                OutlinedButton(onClick = onTestPrint, enabled = !state.busy, modifier = Modifier.weight(1f)) {
                    if (state.busy) CircularProgressIndicator(Modifier.height(18.dp), strokeWidth = 2.dp)
                    else Text("Tes cetak")
                }
            }
            TextButton(onClick = onOpenGuide, modifier = Modifier.fillMaxWidth()) {
                Text("Lihat langkah setup printer →", color = Brand.accentDeep)
            }
        }
    }
}

/**
 * Lays out the device name and address in a weighted column, with the action button at the
 * trailing edge.
 */
@Composable
private fun PrinterDeviceRow(device: PrinterDevice, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(Modifier.weight(1f)) {
            Text(
                device.name,
                color = if (selected) Brand.accentDeep else Brand.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(device.address, color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
        }
        // The selected device's button is disabled and labelled differently, so onConnect cannot
        // be fired again for the device that is already active.
        Button(onClick = onClick, enabled = !selected) {
            Text(if (selected) "Aktif" else "Pilih")
        }
    }
}
