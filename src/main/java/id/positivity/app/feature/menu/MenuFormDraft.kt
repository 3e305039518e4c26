/*
 * Immutable menu form state, with the price held as raw text and the category possibly unset
 * (null).
 */
package id.positivity.app.feature.menu

data class MenuFormDraft(
    val editingId: Long? = null,
    val name: String = "",
    val priceText: String = "",
    val categoryId: Long? = null,
    val description: String = "",
    val sku: String = "",
    val isActive: Boolean = true
)
