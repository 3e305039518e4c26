/*
 * Role list filter choices, each carrying a fixed display label string.
 */
package id.positivity.app.feature.roles

enum class RoleKindFilter(val label: String) {
    All("Semua"),
    Protected("Dilindungi"),
    Custom("Custom"),
}
