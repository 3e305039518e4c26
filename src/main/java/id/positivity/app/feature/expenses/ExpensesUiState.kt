/*
 * Holds what the expenses screen shows as one immutable data-class snapshot: tab, loading flags,
 * loaded expenses and categories, paging, search and filter inputs, form drafts, delete targets
 * and messages.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.network.ExpenseCategoryDto
import id.positivity.app.core.network.ExpenseDto

/**
 * Defaults describe a first load: loading is true, paging starts at page 1 of 1, and todayOnly is
 * on.
 */
data class ExpensesUiState(
    val tab: ExpensesScreenTab = ExpensesScreenTab.Pengeluaran,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val refreshing: Boolean = false,
    val error: String? = null,
    val expenses: List<ExpenseDto> = emptyList(),
    val categories: List<ExpenseCategoryDto> = emptyList(),
    val categoriesLoading: Boolean = false,
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val searchInput: String = "",
    val searchExpanded: Boolean = false,
    val todayOnly: Boolean = true,
    val categoryFilterId: Long? = null,
    val expenseForm: ExpenseFormDraft? = null,
    val categoryForm: ExpenseCategoryFormDraft? = null,
    val deleteExpenseTarget: ExpenseDto? = null,
    val deleteCategoryTarget: ExpenseCategoryDto? = null,
    val saving: Boolean = false,
    val actionMessage: String? = null,
)
