package id.positivity.app.feature.pos

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Captures the list arguments so cartSheetListContent can be rerun later with the same values.
 */
class CartSheetListContentLambda(
    private val amount: Double,
    private val label: String,
    private val onSelect: Function1<String, Unit>,
    private val items: List<CartLine>,
    private val first: Double,
    private val second: Double,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        cartSheetListContent(amount, label, onSelect, items, first, second, scope)
    }
}
