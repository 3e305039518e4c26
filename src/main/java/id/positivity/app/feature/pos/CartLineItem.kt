/*
 * Draws one cart row and a divider for each lazy-list index, binding that row's menu item into the
 * increment, decrement and remove callbacks.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import id.positivity.app.core.network.MenuDto
import id.positivity.app.ui.theme.Brand

/**
 * Increment receives the whole menu item, while decrement and remove receive only its id.
 */
internal class CartLineItem(
    private val items: List<CartLine>,
    private val onIncrement: (MenuDto) -> Unit,
    private val onDecrement: (Long) -> Unit,
    private val onRemove: (Long) -> Unit,
) {

    /**
     * Each handler is remembered per callback and line, so it is rebuilt only when either changes.
     * lineIndex must lie within items.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { lineIndex ->
        val line = items[lineIndex]

        val increment = remember(onIncrement, line) { { onIncrement(line.menu) } }
        val decrement = remember(onDecrement, line) { { onDecrement(line.menu.id) } }
        val remove = remember(onRemove, line) { { onRemove(line.menu.id) } }

        CartLineRow(line, increment, decrement, remove)
        HorizontalDivider(color = Brand.divider)

    }

}
