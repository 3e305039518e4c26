/*
 * Expense request body; kotlinx.serialization uses these snake_case property names as JSON keys
 * unchanged.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class StoreExpenseRequest(
    val category_id: Long,
    val expense_date: String,
    val description: String? = null,
    val amount: Double,
    val notes: String? = null,
    val branch_id: Long? = null,
)
