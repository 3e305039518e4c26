/*
 * Wraps each ExpensesApi call for expenses and their categories in a suspend function that returns
 * the unwrapped payload or throws. List, create and update calls go through requireData, while the
 * two deletes check the response's success flag themselves and return nothing.
 */
package id.positivity.app.feature.expenses

import id.positivity.app.core.auth.requireData
import id.positivity.app.core.network.ExpenseCategoryDto
import id.positivity.app.core.network.ExpenseDto
import id.positivity.app.core.network.ExpensesApi
import id.positivity.app.core.network.Paginated
import id.positivity.app.core.network.StoreExpenseCategoryRequest
import id.positivity.app.core.network.StoreExpenseRequest
import id.positivity.app.core.network.UpdateExpenseCategoryRequest
import id.positivity.app.core.network.UpdateExpenseRequest
import javax.inject.Inject
import javax.inject.Singleton

/** Expenses and expense categories, unwrapped from the API envelopes. */
@Singleton
class ExpensesRepository @Inject constructor(private val api: ExpensesApi) {
    /**
     * Filters are passed to the API as given, nulls included, and the whole paginated result is
     * returned.
     */
    suspend fun listExpenses(
        page: Int,
        perPage: Int = 20,
        today: Boolean? = null,
        categoryId: Long? = null,
        search: String? = null,
    ): Paginated<ExpenseDto> = api.listExpenses(page, perPage, today, categoryId, search).requireData()

    /**
     * Always requests page 1 and keeps only its items, so categories beyond perPage are not
     * returned.
     */
    suspend fun listCategories(perPage: Int = 100): List<ExpenseCategoryDto> =
        api.listCategories(1, perPage).requireData().data

    suspend fun createExpense(body: StoreExpenseRequest): ExpenseDto = api.createExpense(body).requireData()

    suspend fun updateExpense(id: Long, body: UpdateExpenseRequest): ExpenseDto =
        api.updateExpense(id, body).requireData()

    /**
     * When success is false, error() throws IllegalStateException with the server's message, or a
     * fixed fallback text if that message is null.
     */
    suspend fun deleteExpense(id: Long) {
        val data = api.deleteExpense(id)
        if (!data.success) error(data.message ?: "Gagal menghapus pengeluaran")
    }

    suspend fun createCategory(body: StoreExpenseCategoryRequest): ExpenseCategoryDto =
        api.createCategory(body).requireData()

    suspend fun updateCategory(id: Long, body: UpdateExpenseCategoryRequest): ExpenseCategoryDto =
        api.updateCategory(id, body).requireData()

    /**
     * Same failure rule as deleteExpense, with its own fallback text.
     */
    suspend fun deleteCategory(id: Long) {
        val data = api.deleteCategory(id)
        if (!data.success) error(data.message ?: "Gagal menghapus kategori")
    }
}
