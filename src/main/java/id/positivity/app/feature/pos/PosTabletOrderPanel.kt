/*
 * Renders an order panel from one PosUiState snapshot: a header with the item count, a scrolling
 * list of order-type inputs, cart lines or an empty message, and totals, then an action row fixed
 * at the bottom. The class keeps no state of its own. Every user action goes out through a
 * constructor callback, so the caller applies the change and must supply a new state for the panel
 * to show it. Call invoke() from inside a composition.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.core.network.MenuDto
import id.positivity.app.ui.theme.Brand

/**
 * Increment gets the whole MenuDto, while decrement and remove get only a Long, so callers have to
 * map that Long back to a cart line themselves.
 */
@Suppress("LongParameterList")
internal class PosTabletOrderPanel(
    private val state: PosUiState,
    private val onServiceType: (String) -> Unit,
    private val onTableNumber: (String) -> Unit,
    private val onCustomerName: (String) -> Unit,
    private val onIncrement: (MenuDto) -> Unit,
    private val onDecrement: (Long) -> Unit,
    private val onRemove: (Long) -> Unit,
    private val onClearCart: () -> Unit,
    private val onOpenPayment: () -> Unit,
) {
@Composable
operator fun invoke() {
    // The list takes weight(1f), so it gets whatever height the header and button row leave over,
    // and the buttons stay pinned below it instead of scrolling away.
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(
                "Order",
                style = MaterialTheme.typography.titleLarge,
                color = Brand.textPrimary,
                fontWeight = FontWeight.Bold,
            )
            // The suffix is fixed, so three items read "3 item"; there is no plural handling.
            Text(
                text = "${state.itemCount} item",
                style = MaterialTheme.typography.bodySmall,
                color = Brand.textTertiary,
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            // The order-type inputs are the first list item, so they scroll together with the
            // cart.
            item {
                OrderTypeSection(
                    state = state,
                    onServiceType = onServiceType,
                    onTableNumber = onTableNumber,
                    onCustomerName = onCustomerName,
                )
            }
            // Either the empty message or the cart lines are shown, never both; the summary footer
            // follows in both cases.
            if (state.cart.isEmpty()) {
                item { EmptyCartMessage() }
            } else {
                // Keys come from each line's menu id, so rows keep their state when lines move or
                // are removed; LazyColumn rejects duplicate keys, so a menu id may appear only
                // once in the cart.
                items(
                    count = state.cart.size,
                    key = ItemsKeyLambda({ it.menu.id }, state.cart),
                    itemContent = CartLineItem(state.cart, onIncrement, onDecrement, onRemove).content,
                )
            }
            item {
                CartSummaryFooter(
                    subtotal = state.subtotal,
                    taxAmount = state.taxAmount,
                    total = state.total,
                )
            }
        }
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Clearing depends only on the cart being non-empty, not on canCheckout.
            OutlinedButton(
                onClick = onClearCart,
                enabled = state.cart.isNotEmpty(),
                modifier = Modifier.weight(1f).height(48.dp),
            ) { ClearCartLabel() }
            // With weights 1.2 and 1, checkout gets 1.2/2.2, about 55%, of the width left after
            // the 10 dp gap.
            Button(
                onClick = onOpenPayment,
                enabled = state.canCheckout,
                modifier = Modifier.weight(1.2f).height(48.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Brand.accentDeep,
                        disabledContainerColor = Brand.level2,
                    ),
            ) {
                // The label's content is invoked with the button's RowScope as its receiver.
                CheckoutLabel(state).content(this)
            }
        }
    }
}
}
