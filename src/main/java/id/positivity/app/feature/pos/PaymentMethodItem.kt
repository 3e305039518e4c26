/*
 * Shows the payment method at a list position as a selectable row, marked selected when its key
 * equals selectedKey.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.PaymentMethodItem(
    index: Int,
    selectedKey: String,
    onSelect: (PaymentMethod) -> Unit,
) {
    // The index must be below the number of enum entries, or this lookup throws.
    val method = PaymentMethod.entries[index]
    PaymentMethodRow(
        method = method,
        selected = method.key == selectedKey,
        onClick = { onSelect(method) },
    )
}
