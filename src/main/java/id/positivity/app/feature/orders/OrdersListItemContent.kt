/*
 * Renders orders as cards in a lazy list. OrdersListItemContent looks up the order at a given
 * index and shows it through OrderHistoryCard, and a click on that card reports the order's id to
 * onOpenDetail. Each card shows the invoice or id, the formatted creation time, the customer and
 * table, the count from orderItemQtyTotal, and the grand total. It also shows a StatusBadge whose
 * text comes from paymentStatusLabel but whose colours come from the raw status. OrderListRow
 * draws the same card under another name.
 */
package id.positivity.app.feature.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.OrderDto
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.ui.theme.Brand

private class OrdersListItemContent(
    private val items: List<OrderDto>,
    private val onOpenDetail: (Long) -> Unit
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        // The index must lie within items, and the click lambda captures dto so that it reports
        // the id of the order shown.
        val dto = items[index]
        OrderHistoryCard(
            dto,
            { onOpenDetail(dto.id) }
        )
    }
}

/** One order in the list: invoice, time, customer or table, item count, total and payment status. */
@Composable
internal fun OrderHistoryCard(order: OrderDto, onClick: () -> Unit) {
    // Surface's onClick makes the whole card clickable, not just the text.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets this text column take all the width that the right-hand amount
            // column leaves.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // When invoice_number is null, the card falls back to the id with a leading hash,
                // so id 42 shows as #42.
                Text(
                    order.invoice_number ?: "#${order.id}",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = Brand.textPrimary,
                )
                Text(formatOrderDateTime(order.created_at), color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                // Null or blank customer and table values are dropped. A table value of 5 becomes
                // Meja 5, and whatever remains is joined with a middle dot.
                val who = listOfNotNull(
                    order.customer_name?.takeIf { it.isNotBlank() },
                    order.table_number?.takeIf { it.isNotBlank() }?.let { "Meja $it" },
                ).joinToString(" · ")
                // With a customer name and table 5 and a count of 3, the line reads name · Meja 5
                // · 3 item. With neither part present, it reads just 3 item.
                Text(
                    if (who.isEmpty()) "${orderItemQtyTotal(order)} item" else "$who · ${orderItemQtyTotal(order)} item",
                    color = Brand.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(formatMoney(order.grand_total), fontWeight = FontWeight.Bold, color = Brand.forestDeep)
                // The label is translated by paymentStatusLabel, while StatusBadge picks its
                // colours from the untranslated payment_status.
                StatusBadge(paymentStatusLabel(order.payment_status), order.payment_status)
            }
        }
    }
}

/**
 * Takes the same order and click action as OrderHistoryCard and passes them through unchanged.
 */
@Composable
internal fun OrderListRow(order: OrderDto, onClick: () -> Unit) = OrderHistoryCard(order, onClick)

/** A status pill: green when paid or completed, red when cancelled or failed, amber otherwise. */
@Composable
internal fun StatusBadge(label: String, status: String) {
    // Matching ignores case, so PAID and Paid both get the green pair. Refunded also gets the red
    // pair, and any status not listed falls through to amber.
    val (fg, bg) = when (status.lowercase()) {
        "paid", "completed" -> Brand.accentDeep to Brand.accentSoft
        "cancelled", "failed", "refunded" -> Brand.danger to Brand.level2
        else -> Brand.warning to Brand.level2
    }
    // The 999dp corner radius is larger than half the height of this small label, so the
    // background clips to a full pill shape.
    Text(
        label,
        Modifier.clip(RoundedCornerShape(999.dp)).background(bg).padding(horizontal = 10.dp, vertical = 2.dp),
        color = fg,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
    )
}
