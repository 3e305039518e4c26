/*
 * Enumerates the two tabs ExpensesUiState.tab selects; Pengeluaran is its default.
 */
package id.positivity.app.feature.expenses

enum class ExpensesScreenTab {
    Pengeluaran,
    Kategori,
}
