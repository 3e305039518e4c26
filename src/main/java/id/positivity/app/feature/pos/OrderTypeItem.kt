/*
 * Lays out the order type section and the cart heading as one lazy-list item, passing the service
 * type, table number and customer name edits to the caller.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

/**
 * All three callbacks go straight to OrderTypeSection without wrapping, so that section decides
 * when each one fires.
 */
private class OrderTypeItem(
    private val state: PosUiState,
    private val onServiceType: (String) -> Unit,
    private val onTableNumber: (String) -> Unit,
    private val onCustomerName: (String) -> Unit,
) {

    /**
     * A 14 dp gap separates the section from the "Keranjang" heading, and an 8 dp gap follows the
     * heading.
     */
    val content: @Composable LazyItemScope.() -> Unit = {

        OrderTypeSection(
            state = state,
            onServiceType = onServiceType,
            onTableNumber = onTableNumber,
            onCustomerName = onCustomerName,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = "Keranjang",
            style = MaterialTheme.typography.labelLarge,
            color = Brand.textSecondary,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(8.dp))

    }

}
