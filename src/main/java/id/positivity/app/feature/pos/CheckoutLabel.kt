/*
 * Builds the one-line pay button label from the POS state, adding the subtotal only when checkout
 * is allowed.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class CheckoutLabel(
    private val state: PosUiState,
) {

    /**
     * Long amounts are cut off with an ellipsis.
     */
    val content: @Composable RowScope.() -> Unit = {

        Text(
            text = if (state.canCheckout) "Bayar ${money(state.subtotal)}" else "Bayar",
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

    }

}
