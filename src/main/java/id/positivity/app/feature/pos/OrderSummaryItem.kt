/*
 * Lays out the order summary card for the current subtotal as a single lazy-list item.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class OrderSummaryItem(
    private val state: PosUiState,
) {

    /**
     * The 12 dp spacers above and below keep the card apart from neighbouring items.
     */
    val content: @Composable LazyItemScope.() -> Unit = {

        Spacer(Modifier.height(12.dp))
        OrderSummaryCard(subtotal = state.subtotal)
        Spacer(Modifier.height(12.dp))

    }

}
