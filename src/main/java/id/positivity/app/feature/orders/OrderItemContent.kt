package id.positivity.app.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.OrderItemDto
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.ui.theme.Brand

internal class OrderItemContent(
    private val items: List<OrderItemDto>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val orderItem = items[index]
        DetailOrderItemRow(orderItem)
    }
}

/** One line of the order: name, quantity times price, notes, and the line subtotal. */
@Composable
internal fun DetailOrderItemRow(item: OrderItemDto) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.Top) {
        Column(Modifier.weight(1f)) {
            Text(item.menu_name ?: item.name ?: "-", fontWeight = FontWeight.SemiBold, color = Brand.textPrimary)
            Text("${item.qty} x ${formatMoney(item.price)}", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
            item.notes?.takeIf { it.isNotBlank() }?.let {
                Text("Catatan: $it", color = Brand.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
        Text(formatMoney(item.subtotal), fontWeight = FontWeight.SemiBold, color = Brand.textPrimary)
    }
}
