/*
 * Order-list date choices with display labels; every entry uses the default icon key.
 */
package id.positivity.app.feature.orders

enum class OrderDatePreset(
    val label: String,
    val iconKey: String = "calendar",
) {
    Today("Hari ini"),
    ThisMonth("Bulan ini"),
    Last7("7 hari terakhir"),
    Last30("30 hari terakhir"),
    Custom("Rentang"),
    All("Semua tanggal"),
}
