/*
 * A content-type function that returns null for every item it is given.
 */
package id.positivity.app.feature.expenses

object ExpensesListNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
