/*
 * Three staff status choices for filtering, each with its Indonesian display label.
 */
package id.positivity.app.feature.staff

enum class StaffStatusFilter(val label: String) {
    All("Semua"),
    Active("Aktif"),
    Inactive("Nonaktif"),
}
