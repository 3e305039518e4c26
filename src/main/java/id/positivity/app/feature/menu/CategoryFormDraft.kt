/*
 * Immutable state of a category form, with defaults giving an empty, active entry.
 */
package id.positivity.app.feature.menu

data class CategoryFormDraft(
    val editingId: Long? = null,
    val name: String = "",
    val description: String = "",
    val isActive: Boolean = true
)
