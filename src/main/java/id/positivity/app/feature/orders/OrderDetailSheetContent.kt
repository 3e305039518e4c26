/*
 * Shows one order's details in a sheet as a single lazy list: a header block, one row per order
 * item, a totals and payments block, one row per payment, then the action buttons. While `loading`
 * is true or `order` is null, it shows only a centered loading animation and returns, so the code
 * below can read `order` without null checks. Item and payment rows come from remembered content
 * objects that are called once per index. The caller owns the loading, printing and permission
 * flags, and this code reports print, cancel and delete back only through the callbacks.
 */
package id.positivity.app.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.PaymentDto
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.theme.Brand

/**
 * The order detail sheet: header, items, totals, payments and the print, cancel and delete actions.
 * Delete is offered to the owner only; a cancelled order offers no cancel.
 */
@Composable
fun OrderDetailSheetContent(
    loading: Boolean,
    order: OrderDto?,
    payments: List<PaymentDto>,
    printing: Boolean,
    canDeleteOwner: Boolean,
    onCancel: (Long) -> Unit,
    onPrint: (OrderDto) -> Unit,
    onDelete: (Long) -> Unit,
) {
    if (loading || order == null) {
        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
            PositivityLoadingLoop(size = 120.dp)
        }
        return
    }
    // `remember` compares its keys with equals, so a recomposition with an equal items list reuses
    // the same content object, and a changed list builds a new one. `paymentContent` follows the
    // same rule for `payments`.
    val itemContent = remember(order.items) { OrderItemContent(order.items) }
    val paymentContent = remember(payments) { PaymentItemContent(payments) }
    // There is no top padding, so the header starts at the top edge of the sheet. The action
    // buttons are the last list item, so they scroll with the content instead of staying pinned.
    LazyColumn(contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp)) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null invoice number falls back to the id, so order 57 shows "#57".
                    Text(
                        order.invoice_number ?: "#${order.id}",
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // The badge receives both the display label and the raw status string.
                    StatusBadge(orderStatusLabel(order.order_status), order.order_status)
                }
                DetailAmountRow("Tanggal", formatOrderDateTime(order.created_at))
                DetailAmountRow("Layanan", formatServiceType(order.service_type))
                // The table and customer rows appear only when the value is non-null and not
                // blank, so an empty or whitespace-only value omits the row instead of showing an
                // empty one.
                order.table_number?.takeIf { it.isNotBlank() }?.let { DetailAmountRow("Meja", it) }
                order.customer_name?.takeIf { it.isNotBlank() }?.let { DetailAmountRow("Pelanggan", it) }
                // The cashier row needs both a cashier object and a non-null name; it has no blank
                // check like the two rows above.
                order.cashier?.name?.let { DetailAmountRow("Kasir", it) }
                DetailAmountRow("Status bayar", paymentStatusLabel(order.payment_status))
                // This heading sits inside the header item, so the first order item row follows it
                // directly.
                SectionTitle("Item Pesanan")
            }
        }
        // Each order item becomes its own lazy row, placed between the header item and the totals
        // item.
        items(
            count = order.items.size,
            contentType = ItemContentTypeFromList(DefaultItemKey, order.items),
        ) { index -> itemContent(this, index) }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                HorizontalDivider(Modifier.padding(vertical = 6.dp), color = Brand.divider)
                DetailAmountRow("Subtotal", formatMoney(order.subtotal))
                // The discount, tax and service rows appear only for amounts above zero; a zero
                // amount omits the row. The discount is prefixed with "- ".
                if (order.discount_amount > 0) DetailAmountRow("Diskon", "- ${formatMoney(order.discount_amount)}")
                if (order.tax_amount > 0) DetailAmountRow("Pajak", formatMoney(order.tax_amount))
                if (order.service_amount > 0) DetailAmountRow("Biaya layanan", formatMoney(order.service_amount))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Total", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // The bold total is `order.grand_total` as given; it is not summed from the
                    // rows above.
                    Text(formatMoney(order.grand_total), fontWeight = FontWeight.Bold, color = Brand.forestDeep)
                }
                SectionTitle("Pembayaran")
                // With no payments, this placeholder shows and the payment `items` block below
                // adds zero rows.
                if (payments.isEmpty()) {
                    Text("Belum ada pembayaran", color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // Each payment becomes its own lazy row, placed between the totals block and the action
        // buttons.
        items(
            count = payments.size,
            contentType = ItemContentTypeFromList(DefaultItemKey, payments),
        ) { index -> paymentContent(this, index) }
        item {
            Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // While `printing` is true, the button is disabled and shows a small spinner
                // instead of its label, so no second print can start until the caller clears the
                // flag. `onPrint` receives the whole order.
                Button(
                    onClick = { onPrint(order) },
                    enabled = !printing,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep),
                ) {
                    if (printing) {
                        CircularProgressIndicator(Modifier.size(18.dp), color = Brand.surface, strokeWidth = 2.dp)
                    } else {
                        Text("Cetak Struk")
                    }
                }
                // Cancel is hidden only for the exact status string "cancelled"; every other
                // status shows it, and it reports only `order.id`.
                if (order.order_status != "cancelled") {
                    OutlinedButton(onClick = { onCancel(order.id) }, modifier = Modifier.fillMaxWidth()) {
                        Text("Batalkan Pesanan", color = Brand.danger)
                    }
                }
                // Delete appears only when the caller passes `canDeleteOwner` as true, and it
                // reports only `order.id`.
                if (canDeleteOwner) {
                    TextButton(onClick = { onDelete(order.id) }, modifier = Modifier.fillMaxWidth()) {
                        Text("Hapus", color = Brand.danger)
                    }
                }
            }
        }
    }
}

/**
 * A section heading whose 12dp top padding separates it from the rows above, which are otherwise
 * spaced only 4dp apart.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(top = 12.dp, bottom = 2.dp),
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
        color = Brand.textPrimary,
    )
}

/** A label on the left and its value on the right. */
@Composable
internal fun DetailAmountRow(label: String, value: String) {
    // The label gets `weight(1f)`, so the value is measured first and sits at the right edge; a
    // long value takes width from the label, not the reverse.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = Brand.textTertiary, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = Brand.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
