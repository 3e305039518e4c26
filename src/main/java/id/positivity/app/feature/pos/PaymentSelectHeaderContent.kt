/*
 * Draws the header above the payment method list: the grand total card, then the section heading,
 * with an 8 dp gap above and below the heading. It is an extension on LazyItemScope, so it is
 * meant to be called inside a lazy list item.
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

@Composable
internal fun LazyItemScope.PaymentSelectHeaderContent(grandTotal: Double) {
    PaymentTotalCard(grandTotal)
    Spacer(Modifier.height(8.dp))
    Text(
        "Pilih Metode Pembayaran",
        style = MaterialTheme.typography.titleSmall,
        color = Brand.textPrimary,
        fontWeight = FontWeight.SemiBold,
    )
    Spacer(Modifier.height(8.dp))
}
