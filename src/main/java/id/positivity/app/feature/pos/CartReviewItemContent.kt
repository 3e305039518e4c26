/*
 * Supplies the row composable for each index of a lazy cart list. Each row looks up its CartLine,
 * wraps the three callbacks into actions bound to that line, and draws the line row followed by a
 * divider.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.positivity.app.core.network.MenuDto
import id.positivity.app.ui.theme.Brand

class CartReviewItemContent(
    private val items: List<CartLine>,
    private val onIncrement: Function1<MenuDto, Unit>,
    private val onDecrement: Function1<Long, Unit>,
    private val onRemove: Function1<Long, Unit>,
) {
    /**
     * The actions are remembered with the callback and the line as keys, so recomposition reuses
     * the same instances until either one changes. The index must lie within items.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val line = items[index]

        val onIncrementLine = remember(onIncrement, line) { CartReviewIncrementAction(onIncrement, line) }
        val onDecrementLine = remember(onDecrement, line) { CartReviewDecrementAction(onDecrement, line) }
        val onRemoveLine = remember(onRemove, line) { CartReviewRemoveAction(onRemove, line) }

        CartLineRow(line, onIncrementLine, onDecrementLine, onRemoveLine)
        HorizontalDivider(color = Brand.divider)
    }
}
