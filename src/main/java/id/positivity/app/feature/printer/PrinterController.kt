/*
 * Keeps the printer screen's state in one StateFlow and updates it from Bluetooth calls and saved
 * printer settings. refresh merges the saved printer, paper width and auto-print flag into the
 * state, and connect and disconnect change the link. testPrint and printOrder encode a receipt at
 * the saved paper width and both go through printBytes, which tries to reconnect to the saved
 * printer before sending.
 */
package id.positivity.app.feature.printer

import id.positivity.app.core.network.OrderDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Glue between the printer UI state, the Bluetooth transport and the receipt encoder.
 */
@Singleton
class PrinterController @Inject constructor(
    private val printer: BluetoothPrinter,
    private val settings: PrinterSettings,
) {
    /**
     * Every change goes through update, so coroutines that change different fields at the same
     * time do not overwrite each other.
     */
    private val _state = MutableStateFlow(PrinterUiState())
    val state: StateFlow<PrinterUiState> = _state.asStateFlow()

    suspend fun refresh() {
        val saved = settings.read()
        _state.update {
            it.copy(
                devices = printer.pairedDevices(),
                connectedAddress = it.connectedAddress ?: saved.address,
                connectedName = it.connectedName ?: saved.name,
                paperWidth = saved.paperWidth,
                autoPrint = saved.autoPrint,
            )
        }
    }

    suspend fun connect(device: PrinterDevice) {
        // Clears the old messages first so an earlier error is not shown next to the new result.
        _state.update { it.copy(busy = true, error = null, info = null) }
        if (!printer.hasPermissions()) {
            _state.update { it.copy(busy = false, error = "Beri izin Bluetooth dulu") }
            return
        }
        printer.connect(device.address).fold(
            onSuccess = {
                settings.save(device.address, device.name)
                _state.update {
                    it.copy(connectedAddress = device.address, connectedName = device.name,
                        busy = false, info = "Terhubung ke ${device.name}")
                }
            },
            onFailure = { e ->
                _state.update { it.copy(busy = false, error = e.message ?: "Gagal terhubung") }
            },
        )
    }

    suspend fun disconnect() {
        // Saved settings are kept, so a later print can reconnect to the same device.
        printer.disconnect()
        _state.update { it.copy(connectedAddress = null, connectedName = null, info = "Printer diputus") }
    }

    suspend fun testPrint() {
        val saved = settings.read()
        // Unlike printOrder, this prints whether or not auto-print is on.
        val bytes = ReceiptEncoder.testReceipt(settings.charsFor(saved.paperWidth))
        printBytes(bytes)
    }

    /** Prints the order's receipt when auto-print is enabled, using the saved paper width. */
    suspend fun printOrder(
        order: OrderDto,
        businessName: String = "POSitivity",
        cashierName: String = "",
    ) {
        val saved = settings.read()
        // Returns without changing state, so the UI shows nothing when auto-print is off.
        if (!saved.autoPrint) return
        ensureConnected(saved)
        val bytes = ReceiptEncoder.encode(
            order,
            businessName,
            null,
            cashierName,
            null,
            settings.charsFor(saved.paperWidth),
        )
        printBytes(bytes)
    }

    private suspend fun ensureConnected(saved: SavedPrinter) {
        // Only an open socket counts as connected, so a printer that refresh restored from the
        // settings is connected here. A failed connect is silently ignored, so callers must check
        // state afterwards.
        if (printer.isConnected()) return
        val addr = saved.address ?: return
        // With no saved name, the address is shown as the name.
        val name = saved.name ?: addr
        printer.connect(addr).onSuccess {
            _state.update { it.copy(connectedAddress = addr, connectedName = name) }
        }
    }

    private suspend fun printBytes(bytes: ByteArray) {
        _state.update { it.copy(busy = true, error = null) }
        // Reads the settings again so a printer saved since the last read is used.
        if (!printer.isConnected()) ensureConnected(settings.read())
        // Checks the UI state, not the socket, to decide whether to print.
        if (!_state.value.connected) {
            _state.update { it.copy(busy = false, error = "Belum ada printer terpilih") }
            return
        }
        printer.print(bytes).fold(
            onSuccess = { _state.update { it.copy(busy = false, info = "Struk tercetak") } },
            onFailure = { e ->
                _state.update {
                    // A print failure clears the device from the state but not from settings, so
                    // the next print tries to reconnect.
                    it.copy(connectedAddress = null, connectedName = null,
                        busy = false, error = e.message ?: "Gagal mencetak")
                }
            },
        )
    }

    suspend fun setPaperWidth(width: String) {
        // Saves the value before showing it in the state.
        settings.savePaperWidth(width)
        _state.update { it.copy(paperWidth = width) }
    }

    suspend fun setAutoPrint(enabled: Boolean) {
        settings.saveAutoPrint(enabled)
        _state.update { it.copy(autoPrint = enabled) }
    }

    fun clearError() = _state.update { it.copy(error = null) }
    fun clearInfo() = _state.update { it.copy(info = null) }
}
