/*
 * Draws the category at a given position as a card and ties its edit and delete callbacks to that
 * category.
 */
package id.positivity.app.feature.expenses

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.ExpenseCategoryDto

@Composable
fun LazyItemScope.CategoryListItem(
    items: List<ExpenseCategoryDto>,
    index: Int,
    onEdit: (ExpenseCategoryDto) -> Unit,
    onDelete: (ExpenseCategoryDto) -> Unit,
) {
    // Held here so both callbacks receive this exact category object.
    val category = items[index]
    ExpenseCategoryCard(
        category = category,
        onEdit = { onEdit(category) },
        onDelete = { onDelete(category) },
    )
}
