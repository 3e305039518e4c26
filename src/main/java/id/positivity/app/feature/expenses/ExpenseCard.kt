package id.positivity.app.feature.expenses

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.ExpenseDto
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.ui.theme.Brand

/** One expense: description (or its category when it has none), category and date, notes, amount. */
@Composable
fun ExpenseCard(
    expense: ExpenseDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    EditableCard(onEdit, onDelete) {
        Text(
            expense.description ?: expense.category?.name ?: "Pengeluaran",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = Brand.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            "${expense.category?.name ?: "Tanpa kategori"} · ${formatExpenseDate(expense.expense_date)}",
            style = MaterialTheme.typography.bodySmall,
            color = Brand.textTertiary,
        )
        expense.notes?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = Brand.textSecondary, maxLines = 2)
        }
        Text(
            formatMoney(expense.amount),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = Brand.danger,
        )
    }
}

/** The frame of an expense or category card: its lines on the left, Ubah and Hapus on the right. */
@Composable
internal fun EditableCard(
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    lines: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(
            Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                lines()
            }
            IconButton(onClick = onEdit) {
                Icon(Icons.Outlined.Edit, contentDescription = "Ubah", tint = Brand.textSecondary)
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Outlined.Delete, contentDescription = "Hapus", tint = Brand.danger)
            }
        }
    }
}
