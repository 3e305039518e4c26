/*
 * Three filter choices, each pairing a display label with a nullable Boolean; All carries null.
 */
package id.positivity.app.feature.menu

enum class MenuActiveFilter(val label: String, val apiValue: Boolean?) {
    All("Semua", null),
    Active("Aktif", true),
    Inactive("Nonaktif", false)
}
