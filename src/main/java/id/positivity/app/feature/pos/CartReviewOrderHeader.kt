/*
 * Supplies the fixed header placed above the cart rows: the order-type inputs, then a subtotal
 * summary, with 16 dp spacers around them.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CartReviewOrderHeader(
    private val state: PosUiState,
    private val onServiceType: Function1<String, Unit>,
    private val onTableNumber: Function1<String, Unit>,
    private val onCustomerName: Function1<String, Unit>,
) {
    /**
     * The state is fixed when this object is built, so the header shows that PosUiState each time
     * it is composed. Showing newer state needs a new instance.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        OrderTypeSection(state, onServiceType, onTableNumber, onCustomerName)
        Spacer(Modifier.height(16.dp))
        OrderSummaryCard(state.subtotal)
        Spacer(Modifier.height(16.dp))
    }
}
