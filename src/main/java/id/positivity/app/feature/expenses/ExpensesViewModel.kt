/*
 * Holds the screen state for expenses and expense categories, loading paged expense lists and
 * category lists from ExpensesRepository and handling create, edit and delete through it. Every
 * change goes through one ExpensesUiState flow, which the UI observes while calling these methods.
 * Filter and search changes reset paging to page 1, and loadMore appends the next page. Only one
 * expense load runs at a time, because each new load cancels the last. Form and delete dialogs
 * live in state as drafts or targets, and their results reach the UI through actionMessage until
 * dismissMessage clears it.
 */
package id.positivity.app.feature.expenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.ExpenseCategoryDto
import id.positivity.app.core.network.ExpenseDto
import id.positivity.app.core.network.StoreExpenseCategoryRequest
import id.positivity.app.core.network.StoreExpenseRequest
import id.positivity.app.core.network.UpdateExpenseCategoryRequest
import id.positivity.app.core.network.UpdateExpenseRequest
import id.positivity.app.core.network.toUserMessage
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ExpensesViewModel @Inject constructor(
    private val repository: ExpensesRepository,
) : ViewModel() {
    /**
     * Every field change is a copy made inside update, so concurrent coroutines never overwrite
     * each other's edits with a stale snapshot.
     */
    private val _state = MutableStateFlow(ExpensesUiState())
    val state: StateFlow<ExpensesUiState> = _state.asStateFlow()

    /**
     * Tracks only the most recent expense load, so loadExpenses can cancel it before starting
     * another.
     */
    private var loadJob: Job? = null
    /**
     * Holds the pending debounced search, so each keystroke can cancel the previous one.
     */
    private var searchJob: Job? = null

    /**
     * Both loads are launched at once and run concurrently, with no order between them.
     */
    init {
        loadCategories()
        loadExpenses(reset = true)
    }

    fun selectTab(tab: ExpensesScreenTab) {
        _state.update { it.copy(tab = tab) }
        // Only the category tab triggers a reload here, and returning to the expense tab keeps the
        // list already loaded.
        if (tab == ExpensesScreenTab.Kategori) loadCategories()
    }

    fun toggleSearch() {
        _state.update { it.copy(searchExpanded = !it.searchExpanded) }
    }

    fun onSearchChange(value: String) {
        _state.update { it.copy(searchInput = value) }
        searchJob?.cancel()
        // Debounce typing before reloading the list
        searchJob = viewModelScope.launch {
            delay(300)
            // The input is stored on every tab, but the reload only happens while the expense tab
            // is showing, once 300 ms pass with no new keystroke.
            if (_state.value.tab == ExpensesScreenTab.Pengeluaran) {
                loadExpenses(reset = true)
            }
        }
    }

    fun setTodayOnly(today: Boolean) {
        _state.update { it.copy(todayOnly = today) }
        // Any filter change restarts from page 1 so old pages that don't match the filter are
        // dropped.
        loadExpenses(reset = true)
    }

    fun selectCategoryFilter(categoryId: Long?) {
        _state.update { it.copy(categoryFilterId = categoryId) }
        loadExpenses(reset = true)
    }

    fun loadMore() {
        val s = _state.value
        // Skips while any load is running, so a scroll that fires repeatedly cannot request the
        // same next page twice.
        if (s.tab != ExpensesScreenTab.Pengeluaran || s.loadingMore || s.loading) return
        // Example: with currentPage 3 and lastPage 3 nothing is requested, and with currentPage 2
        // page 3 is fetched.
        if (s.currentPage >= s.lastPage) return
        loadExpenses(reset = false)
    }

    fun pullRefresh() {
        viewModelScope.launch {
            _state.update { it.copy(refreshing = true) }
            // refreshing stays true until both the category and expense jobs finish or are
            // cancelled.
            joinAll(loadCategories(), loadExpenses(reset = true))
            _state.update { it.copy(refreshing = false) }
        }
    }

    /**
     * Returns the job so pullRefresh can wait on it, while other callers ignore it.
     */
    private fun loadCategories(): Job {
        return viewModelScope.launch {
            _state.update { it.copy(categoriesLoading = true) }
            runCatching { repository.listCategories() }
                .onSuccess { categories ->
                    _state.update { it.copy(categories = categories, categoriesLoading = false) }
                }
                .onFailure {
                    // A failure keeps the previous categories and sets no error, so the list can
                    // stay stale without any notice.
                    _state.update { it.copy(categoriesLoading = false) }
                }
        }
    }

    /**
     * Reset loads page 1 and replaces the list, while otherwise currentPage + 1 is fetched and
     * appended, so from currentPage 2 it requests page 3.
     */
    private fun loadExpenses(reset: Boolean): Job {
        // Cancelling first keeps a slow earlier response from landing after a newer filter's
        // results.
        loadJob?.cancel()
        return viewModelScope.launch {
            // The filters are read once at launch, so changes made while the request is running
            // only apply to the next load.
            val s = _state.value
            val page = if (reset) 1 else s.currentPage + 1
            if (reset) {
                // Clearing the list and error at once shows an empty loading screen rather than
                // results from the old filter.
                _state.update { it.copy(loading = true, expenses = emptyList(), error = null) }
            } else {
                _state.update { it.copy(loadingMore = true) }
            }
            runCatching {
                // The today filter is sent only as true or left out, never as false. Search text
                // is trimmed and sent only if it isn't blank, so "  kopi " becomes "kopi" and "
                // " becomes null.
                repository.listExpenses(
                    page = page,
                    today = if (s.todayOnly) true else null,
                    categoryId = s.categoryFilterId,
                    search = s.searchInput.trim().takeIf { it.isNotBlank() },
                )
            }.onSuccess { paginated ->
                _state.update {
                    // paginated.data becomes the whole list on reset. Otherwise it is added after
                    // the rows already shown.
                    val merged = if (reset) paginated.data else it.expenses + paginated.data
                    it.copy(
                        loading = false,
                        loadingMore = false,
                        expenses = merged,
                        currentPage = paginated.meta.current_page,
                        lastPage = paginated.meta.last_page,
                    )
                }
            }.onFailure { e ->
                // A newer load cancelled this one, so the state is left to that load.
                if (e is CancellationException) throw e
                // On failure, currentPage and lastPage keep their old values, so a later loadMore
                // asks again for the same next page.
                _state.update {
                    it.copy(
                        loading = false,
                        loadingMore = false,
                        error = e.toUserMessage("Gagal memuat pengeluaran"),
                    )
                }
            }
        }.also { loadJob = it }
    }

    fun openCreateExpense() {
        // Defaults to the first loaded category. It is null when none have loaded, and then
        // saveExpense stops until one is chosen.
        val defaultCategory = _state.value.categories.firstOrNull()?.id
        _state.update {
            it.copy(expenseForm = ExpenseFormDraft(categoryId = defaultCategory))
        }
    }

    fun openEditExpense(expense: ExpenseDto) {
        _state.update {
            it.copy(
                expenseForm = ExpenseFormDraft(
                    editingId = expense.id,
                    categoryId = expense.category_id,
                    expenseDate = expense.expense_date,
                    description = expense.description.orEmpty(),
                    amountText = expense.amount.toLong().toString(),
                    notes = expense.notes.orEmpty(),
                ),
            )
        }
    }

    fun closeExpenseForm() {
        _state.update { it.copy(expenseForm = null) }
    }

    fun updateExpenseForm(draft: ExpenseFormDraft) {
        _state.update { it.copy(expenseForm = draft) }
    }

    fun saveExpense() {
        val draft = _state.value.expenseForm ?: return
        val categoryId = draft.categoryId
        // A comma is treated as the decimal mark, so "12,5" parses to 12.5, while text such as
        // "abc" gives null and fails the check below.
        val amount = draft.amountText.replace(",", ".").toDoubleOrNull()
        // Validation runs before any request and leaves the form open, reporting only through
        // actionMessage.
        if (categoryId == null || amount == null || draft.expenseDate.isBlank()) {
            _state.update { it.copy(actionMessage = "Kategori, tanggal, dan jumlah wajib diisi") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            runCatching {
                // A blank description or blank notes are sent as null rather than as empty
                // strings.
                val description = draft.description.trim().takeIf { it.isNotBlank() }
                val notes = draft.notes.trim().takeIf { it.isNotBlank() }
                // editingId decides the request: null creates a new expense, and any other value
                // updates that id.
                if (draft.editingId == null) {
                    repository.createExpense(
                        StoreExpenseRequest(
                            category_id = categoryId,
                            expense_date = draft.expenseDate,
                            description = description,
                            amount = amount,
                            notes = notes,
                        ),
                    )
                } else {
                    repository.updateExpense(
                        id = draft.editingId,
                        body = UpdateExpenseRequest(
                            category_id = categoryId,
                            expense_date = draft.expenseDate,
                            description = description,
                            amount = amount,
                            notes = notes,
                        ),
                    )
                }
            }.onSuccess {
                // The reload is launched before the form closes, and its result arrives later.
                loadExpenses(reset = true)
                _state.update {
                    it.copy(
                        expenseForm = null,
                        saving = false,
                        actionMessage = if (draft.editingId == null) "Pengeluaran ditambahkan" else "Perubahan disimpan",
                    )
                }
            }.onFailure { e ->
                _state.update { it.copy(saving = false, actionMessage = e.toUserMessage("Gagal menyimpan")) }
            }
        }
    }

    fun openCreateCategory() {
        _state.update { it.copy(categoryForm = ExpenseCategoryFormDraft()) }
    }

    fun openEditCategory(cat: ExpenseCategoryDto) {
        _state.update {
            it.copy(
                categoryForm = ExpenseCategoryFormDraft(
                    editingId = cat.id,
                    name = cat.name,
                    description = cat.description.orEmpty(),
                ),
            )
        }
    }

    fun closeCategoryForm() {
        _state.update { it.copy(categoryForm = null) }
    }

    fun updateCategoryForm(draft: ExpenseCategoryFormDraft) {
        _state.update { it.copy(categoryForm = draft) }
    }

    fun saveCategory() {
        val draft = _state.value.categoryForm ?: return
        // Only a blank name is rejected here. The name is trimmed when sent, and a blank
        // description goes as null.
        if (draft.name.isBlank()) {
            _state.update { it.copy(actionMessage = "Nama kategori wajib diisi") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            runCatching {
                if (draft.editingId == null) {
                    repository.createCategory(
                        StoreExpenseCategoryRequest(
                            name = draft.name.trim(),
                            description = draft.description.trim().takeIf { it.isNotBlank() },
                        ),
                    )
                } else {
                    repository.updateCategory(
                        id = draft.editingId,
                        body = UpdateExpenseCategoryRequest(
                            name = draft.name.trim(),
                            description = draft.description.trim().takeIf { it.isNotBlank() },
                        ),
                    )
                }
            }.onSuccess {
                // Categories always reload after a save. Expenses reload only when their tab is
                // showing.
                loadCategories()
                if (_state.value.tab == ExpensesScreenTab.Pengeluaran) {
                    loadExpenses(reset = true)
                }
                _state.update {
                    it.copy(
                        categoryForm = null,
                        saving = false,
                        actionMessage = if (draft.editingId == null) "Kategori ditambahkan" else "Perubahan disimpan",
                    )
                }
            }.onFailure { e ->
                _state.update { it.copy(saving = false, actionMessage = e.toUserMessage("Gagal menyimpan kategori")) }
            }
        }
    }

    fun requestDeleteExpense(expense: ExpenseDto) {
        // Deletion is two steps: this stores the target, and only confirmDeleteExpense sends the
        // request.
        _state.update { it.copy(deleteExpenseTarget = expense) }
    }

    fun dismissDeleteExpense() {
        _state.update { it.copy(deleteExpenseTarget = null) }
    }

    fun confirmDeleteExpense() {
        val target = _state.value.deleteExpenseTarget ?: return
        // This doesn't set saving, and the target is cleared whether the delete succeeds or fails,
        // which closes the dialog.
        viewModelScope.launch {
            runCatching { repository.deleteExpense(target.id) }
                .onSuccess {
                    loadExpenses(reset = true)
                    _state.update { it.copy(deleteExpenseTarget = null, actionMessage = "Pengeluaran dihapus") }
                }
                .onFailure { e ->
                    _state.update { it.copy(deleteExpenseTarget = null, actionMessage = e.toUserMessage("Gagal menghapus")) }
                }
        }
    }

    fun requestDeleteCategory(cat: ExpenseCategoryDto) {
        _state.update { it.copy(deleteCategoryTarget = cat) }
    }

    fun dismissDeleteCategory() {
        _state.update { it.copy(deleteCategoryTarget = null) }
    }

    fun confirmDeleteCategory() {
        val target = _state.value.deleteCategoryTarget ?: return
        viewModelScope.launch {
            runCatching { repository.deleteCategory(target.id) }
                .onSuccess {
                    // Both lists reload whatever tab is showing.
                    loadCategories()
                    loadExpenses(reset = true)
                    _state.update { it.copy(deleteCategoryTarget = null, actionMessage = "Kategori dihapus") }
                }
                .onFailure { e ->
                    _state.update {
                        it.copy(deleteCategoryTarget = null, actionMessage = e.toUserMessage("Gagal menghapus kategori"))
                    }
                }
        }
    }

    fun dismissMessage() {
        // Messages from validation, saves and deletes all share this one field, and each stays
        // until cleared here or replaced by the next message.
        _state.update { it.copy(actionMessage = null) }
    }
}
