/*
 * Identifies a printer by its address and display name.
 */
package id.positivity.app.feature.printer

data class PrinterDevice(val address: String, val name: String)
