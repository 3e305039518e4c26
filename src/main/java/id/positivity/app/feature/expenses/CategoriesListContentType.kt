/*
 * Turns a per-category content-type function into a lookup by list position; an index outside
 * items throws.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.network.ExpenseCategoryDto

class CategoriesListContentType(
    private val contentType: (ExpenseCategoryDto) -> Any?,
    private val items: List<ExpenseCategoryDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
