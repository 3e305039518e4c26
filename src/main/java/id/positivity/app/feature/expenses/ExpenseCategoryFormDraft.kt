/*
 * Holds the category form's text fields, empty by default, plus an optional editingId.
 */
package id.positivity.app.feature.expenses

data class ExpenseCategoryFormDraft(
    val editingId: Long? = null,
    val name: String = "",
    val description: String = "",
)
