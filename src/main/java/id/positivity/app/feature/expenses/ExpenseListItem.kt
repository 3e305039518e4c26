/*
 * Draws the expense at a given position as a card whose edit and delete actions pass that expense
 * on.
 */
package id.positivity.app.feature.expenses

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.ExpenseDto

@Composable
fun LazyItemScope.ExpenseListItem(
    items: List<ExpenseDto>,
    index: Int,
    onEdit: (ExpenseDto) -> Unit,
    onDelete: (ExpenseDto) -> Unit,
) {
    // An index outside items throws here.
    val expense = items[index]
    ExpenseCard(
        expense = expense,
        onEdit = { onEdit(expense) },
        onDelete = { onDelete(expense) },
    )
}
