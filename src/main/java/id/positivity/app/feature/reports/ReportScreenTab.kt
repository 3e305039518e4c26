/*
 * Tabs of the report screen, each with the label shown for it.
 */
package id.positivity.app.feature.reports

enum class ReportScreenTab(val label: String) {
    Overview("Overview"),
    Sales("Penjualan"),
    Payments("Pembayaran"),
    Expenses("Pengeluaran"),
    Attendance("Absensi"),
    Closing("Closing"),
}
