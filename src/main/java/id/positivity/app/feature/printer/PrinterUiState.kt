/*
 * Holds what the printer screen shows: found devices, the connection, settings and status text.
 */
package id.positivity.app.feature.printer

data class PrinterUiState(
    val devices: List<PrinterDevice> = emptyList(),
    val connectedAddress: String? = null,
    val connectedName: String? = null,
    val paperWidth: String = "58mm",
    val autoPrint: Boolean = true,
    val busy: Boolean = false,
    val error: String? = null,
    val info: String? = null,
) {
    /**
     * Depends on the address alone, so a name without an address still reads as disconnected.
     */
    val connected: Boolean get() = connectedAddress != null
}
