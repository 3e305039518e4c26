package id.positivity.app.feature.expenses

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import id.positivity.app.core.network.ExpenseCategoryDto
import id.positivity.app.feature.dashboard.formatCount
import id.positivity.app.ui.theme.Brand

/** One expense category: name, description and how many expenses use it. */
@Composable
fun ExpenseCategoryCard(
    category: ExpenseCategoryDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    EditableCard(onEdit, onDelete) {
        Text(
            category.name,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = Brand.textPrimary,
        )
        category.description?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = Brand.textSecondary, maxLines = 2)
        }
        // The count is left out when the server does not send it.
        category.expenses_count?.let {
            Text(
                "${formatCount(it)} pengeluaran",
                style = MaterialTheme.typography.bodySmall,
                color = Brand.textTertiary,
            )
        }
    }
}
