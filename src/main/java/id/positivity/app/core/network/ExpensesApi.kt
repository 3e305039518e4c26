package id.positivity.app.core.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ExpensesApi {
    @GET("expenses")
    suspend fun listExpenses(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("today") today: Boolean?,
        @Query("category_id") categoryId: Long?,
        @Query("search") search: String?,
    ): ApiEnvelope<Paginated<ExpenseDto>>

    @POST("expenses")
    suspend fun createExpense(@Body body: StoreExpenseRequest): ApiEnvelope<ExpenseDto>

    @PUT("expenses/{id}")
    suspend fun updateExpense(@Path("id") id: Long, @Body body: UpdateExpenseRequest): ApiEnvelope<ExpenseDto>

    @DELETE("expenses/{id}")
    suspend fun deleteExpense(@Path("id") id: Long): ApiEnvelope<Unit>

    @GET("expense-categories")
    suspend fun listCategories(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
    ): ApiEnvelope<Paginated<ExpenseCategoryDto>>

    @POST("expense-categories")
    suspend fun createCategory(@Body body: StoreExpenseCategoryRequest): ApiEnvelope<ExpenseCategoryDto>

    @PUT("expense-categories/{id}")
    suspend fun updateCategory(
        @Path("id") id: Long,
        @Body body: UpdateExpenseCategoryRequest,
    ): ApiEnvelope<ExpenseCategoryDto>

    @DELETE("expense-categories/{id}")
    suspend fun deleteCategory(@Path("id") id: Long): ApiEnvelope<Unit>
}
