/*
 * Turns a per-category key function into a lookup by list position; an out-of-range index throws.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.network.ExpenseCategoryDto

class CategoriesListKey(
    private val key: (ExpenseCategoryDto) -> Any,
    private val items: List<ExpenseCategoryDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
