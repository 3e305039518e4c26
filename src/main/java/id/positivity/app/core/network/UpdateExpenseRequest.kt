/*
 * Serializable request body for updating an expense, with every field defaulting to null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateExpenseRequest(
    val category_id: Long? = null,
    val expense_date: String? = null,
    val description: String? = null,
    val amount: Double? = null,
    val notes: String? = null,
    val branch_id: Long? = null,
)
