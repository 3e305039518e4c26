package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseDto(
    val id: Long,
    val category_id: Long? = null,
    val expense_date: String,
    val description: String? = null,
    val amount: Double = 0.0,
    val notes: String? = null,
    val branch_id: Long? = null,
    val category: ExpenseCategoryRefDto? = null,
)
