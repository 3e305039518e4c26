/*
 * Drives the expenses screen under Robolectric against an in-process test backend. Each test seeds
 * or reads the backend's shared store, builds the view model over a repository and the backend's
 * API, then clicks through the Compose tree and waits on rendered text or view-model state. The
 * helpers read the store and the server's call log under a lock on the store. firstCall records
 * where the call log stood once the user had logged in, so calls counts only the requests made
 * after that point.
 */
package id.positivity.app.expenses

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import id.positivity.app.TestBackend
import id.positivity.app.feature.expenses.ExpensesRepository
import id.positivity.app.feature.expenses.ExpensesScreen
import id.positivity.app.feature.expenses.ExpensesViewModel
import id.positivity.app.ui.theme.PositivityTheme
import id.positivity.stubs.StubExpense
import id.positivity.stubs.StubExpenseCategory
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ExpensesScreenTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * JUnit builds a new test instance for each test, so each test gets its own backend and store.
     */
    private val backend = TestBackend()
    private val store = backend.server.store
    /**
     * Read once from the store, so the dates seeded here and the dates expected later both use the
     * backend's idea of today.
     */
    private val today = store.today()
    private var firstCall = 0

    /**
     * Logs in before firstCall is taken, so the login's requests are left out of calls. The view
     * model is built only after that, because building it already starts a load, as the first test
     * shows by waiting on its state with no screen set.
     */
    private fun open(username: String = "owner", password: String = "owner123"): ExpensesViewModel {
        val user = backend.login(username, password)
        firstCall = synchronized(store) { backend.server.calls.size }
        val vm = ExpensesViewModel(ExpensesRepository(backend.api()))
        compose.setContent { PositivityTheme { ExpensesScreen(user, vm) } }
        return vm
    }

    /** Category 1 "Bahan Baku" and, when [expenses] is set, today's expenses in it (ids 11, 12, ...). */
    private fun seed(vararg expenses: Pair<String, Double>) = synchronized(store) {
        store.expenseCategories += StubExpenseCategory(1, "Bahan Baku")
        // Ids start at 11, so seeding three pairs gives ids 11, 12 and 13. All of them go in
        // category 1 and are dated today. Even seed() with no pairs still adds the category.
        expenses.forEachIndexed { i, (text, amount) ->
            store.expenses += StubExpense(11L + i, 1, today.toString(), text, amount)
        }
    }

    /**
     * fetchSemanticsNodes returns an empty list rather than throwing when nothing matches, so this
     * can be polled safely.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitForIdle runs the main looper's pending work before each check. Without it, state updates
     * queued there could stay unapplied until the 15-second timeout makes waitUntil throw.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 15_000) {
        compose.waitForIdle()
        condition()
    }
    /**
     * Requiring a click action stops a plain label with the same text from matching.
     */
    private fun button(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())
    /**
     * Scrolls first, since the button can sit below the visible part of the form.
     */
    private fun save() = compose.onNodeWithText("Simpan").performScrollTo().performClick()
    /**
     * For example, if firstCall is 3 and the log holds 5 entries, only the last 2 are checked
     * against the prefix.
     */
    private fun calls(prefix: String) = synchronized(store) { backend.server.calls.drop(firstCall).count { it.startsWith(prefix) } }

    /** A filter change just as the old list comes in keeps loading the new one, with no error. */
    @Test
    fun aFilterChangeAsTheOldListArrivesKeepsLoadingWithoutAnError() {
        seed("Gula" to 40000.0)
        backend.login()
        val vm = ExpensesViewModel(ExpensesRepository(backend.api()))
        waitFor { vm.state.value.expenses.size == 1 }
        // start turns today-only on, and the block turns it off again while that answer is
        // arriving. The assertions require the superseded request to leave the view model still
        // loading, with no error.
        backend.asAnswerArrives(start = { vm.setTodayOnly(true) }) {
            vm.setTodayOnly(false)
            compose.waitForIdle()
            assertTrue(vm.state.value.loading)
            assertEquals(null, vm.state.value.error)
        }
        // Gula is dated today, so it is the expected result under either filter.
        waitFor { !vm.state.value.loading }
        assertEquals(listOf("Gula"), vm.state.value.expenses.map { it.description })
    }

    @Test
    fun addCategoryAndTwoExpensesTodayOnlyShowsOne() {
        open()
        // This is the empty state, shown before any category exists.
        waitFor { shown("Belum ada pengeluaran") }
        button("Kategori").performClick()
        compose.onNodeWithContentDescription("Tambah kategori").performClick()
        compose.onNodeWithText("Nama").performTextInput("Bahan Baku")
        save()
        // The category tab shows each category's expense count, which starts at zero.
        waitFor { shown("0 pengeluaran") }

        button("Pengeluaran").performClick()
        compose.onNodeWithContentDescription("Tambah pengeluaran").performClick()
        compose.onNodeWithText("Deskripsi (opsional)").performTextInput("Gas LPG")
        compose.onNodeWithText("Jumlah (Rp)").performTextInput("50000")
        save()
        // The amount 50000 is shown with dot grouping as "Rp 50.000".
        waitFor { shown("Rp 50.000") }

        // The second one on another day of this month, picked in the date picker.
        val other = if (today.dayOfMonth == 1) today.plusDays(1) else today.withDayOfMonth(1)
        compose.onNodeWithContentDescription("Tambah pengeluaran").performClick()
        compose.onNodeWithText("Deskripsi (opsional)").performTextInput("Sewa tempat")
        compose.onNodeWithText("Jumlah (Rp)").performTextInput("1500000")
        compose.onNodeWithContentDescription("Pilih tanggal").performClick()
        // The 360 dp picker is wider than the 320 dp test screen, so its day is clicked through its
        // click action rather than a touch at its centre.
        compose.onNode(hasText(" ${other.dayOfMonth}, ${other.year}", substring = true) and hasClickAction())
            .performSemanticsAction(SemanticsActions.OnClick)
        button("Pilih").performClick()
        save()
        // The form's title disappearing means the form has closed.
        waitFor { synchronized(store) { store.expenses.size == 2 } && !shown("Tambah Pengeluaran") }

        val category = store.expenseCategories.single()
        assertEquals(
            listOf(Triple(today.toString(), 50000.0, category.id), Triple(other.toString(), 1500000.0, category.id)),
            store.expenses.map { Triple(it.expense_date, it.amount, it.category_id) },
        )
        // The first click shows both expenses, so the screen opens with the today-only filter on.
        // The second click turns it back on.
        button("Hari ini").performClick()
        waitFor { shown("Rp 1.500.000") && shown("Rp 50.000") }
        button("Hari ini").performClick()
        // The list empties while it reloads, so today's expense is waited for as well.
        waitFor { !shown("Rp 1.500.000") && shown("Gas LPG") }
    }

    @Test
    fun categoryFilterAndSearchNarrowTheList() {
        seed("Gula aren" to 40000.0, "Susu segar" to 60000.0)
        synchronized(store) {
            store.expenseCategories += StubExpenseCategory(2, "Operasional")
            store.expenses += StubExpense(13, 2, today.toString(), "Listrik", 300000.0)
        }
        val vm = open()
        // Reads the view model rather than the screen, so rows scrolled out of view still count.
        fun listed() = vm.state.value.expenses.map { it.description }
        // The category chips come with their own request.
        waitFor {
            // All three share the same date and are listed in reverse order of their ids: 13, 12,
            // 11.
            listed() == listOf("Listrik", "Susu segar", "Gula aren") &&
                compose.onAllNodes(hasText("Operasional") and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
        button("Operasional").performClick()
        waitFor { listed() == listOf("Listrik") }

        button("Semua kategori").performClick()
        waitFor { listed().size == 3 }
        compose.onNodeWithContentDescription("Cari").performClick()
        // Typing "SUSU" finds "Susu segar", so the search ignores case.
        compose.onNode(hasSetTextAction()).performTextInput("SUSU")
        // The search waits for a 300 ms pause in typing, on the main looper's clock.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        waitFor { listed() == listOf("Susu segar") }
    }

    @Test
    fun editAnAmount() {
        seed("Gula aren" to 40000.0)
        open()
        waitFor { shown("Rp 40.000") }
        compose.onNodeWithContentDescription("Ubah").performClick()
        // The edit form is prefilled with the raw amount "40000", without grouping dots.
        compose.onNodeWithText("40000").performTextReplacement("45000")
        save()
        waitFor { shown("Rp 45.000") }
        val expense = store.expenses.single()
        assertEquals(45000.0, expense.amount, 0.0)
        // The description stays the same when only the amount is edited.
        assertEquals("Gula aren", expense.description)
    }

    @Test
    fun deleteOnlyAfterConfirming() {
        seed("Gula aren" to 40000.0)
        open()
        waitFor { shown("Gula aren") }
        compose.onNodeWithContentDescription("Hapus").performClick()
        button("Batal").performClick()
        // Cancelling closes the confirmation without deleting anything.
        waitFor { !shown("Hapus pengeluaran?") }
        assertEquals(1, store.expenses.size)

        compose.onNodeWithContentDescription("Hapus").performClick()
        button("Hapus").performClick()
        waitFor { shown("Belum ada pengeluaran") }
        assertTrue(store.expenses.isEmpty())
        // Exactly one DELETE was sent, for id 11, which is seed's first id.
        assertEquals(1, calls("DELETE expenses/11"))
    }

    @Test
    fun savingWithoutAmountShowsMessageAndSendsNothing() {
        // Seeds only the category, so the form's category choice has one entry and the amount is
        // the field left empty.
        seed()
        open()
        waitFor { shown("Bahan Baku") }
        compose.onNodeWithContentDescription("Tambah pengeluaran").performClick()
        compose.onNodeWithText("Deskripsi (opsional)").performTextInput("Es batu")
        save()
        waitFor { shown("Kategori, tanggal, dan jumlah wajib diisi") }
        assertTrue("the form stays open", shown("Tambah Pengeluaran"))
        // Validation runs on the screen, so no POST is sent.
        assertEquals(0, calls("POST expenses"))
    }

    @Test
    fun loadMoreFetchesTheNextPageUntilTheLast() {
        // These are "Item 01" to "Item 25", all dated today. The newest one, Item 25, is listed
        // first.
        seed(*Array(25) { "Item %02d".format(it + 1) to 1000.0 })
        val vm = open()
        waitFor { shown("Item 25") }
        // Scrolling near the end of the first page triggers the next page, after which all 25 are
        // held.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(19)
        waitFor { vm.state.value.expenses.size == 25 }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(24)
        waitFor { shown("Item 01") }
        compose.waitForIdle()
        // There are two GET requests in total, so reaching the last page, even after idling, never
        // asks for a third.
        assertEquals(2, calls("GET expenses"))
    }

    @Test
    fun categoryInUseIsKeptAndWithoutExpensesIsDeleted() {
        seed("Gula aren" to 40000.0)
        synchronized(store) { store.expenseCategories += StubExpenseCategory(2, "Operasional") }
        open()
        waitFor { shown("Gula aren") }
        button("Kategori").performClick()
        // The in-use category shows a count of one.
        waitFor { shown("1 pengeluaran") }
        // Sorted by name: "Bahan Baku" (in use) first, "Operasional" second.
        compose.onAllNodesWithContentDescription("Hapus")[0].performClick()
        button("Hapus").performClick()
        // The backend refuses the delete with this message, and both categories stay in the store.
        waitFor { shown("This category is still used by 1 expenses.") }
        assertEquals(2, store.expenseCategories.size)

        compose.onAllNodesWithContentDescription("Hapus")[1].performClick()
        button("Hapus").performClick()
        // Only Operasional showed a zero count, so that text disappearing means its row is gone.
        waitFor { !shown("0 pengeluaran") }
        assertEquals(listOf("Bahan Baku"), store.expenseCategories.map { it.name })
    }

    @Test
    fun withoutExpensesPermissionTheScreenIsClosed() {
        open("kasir", "kasir123")
        waitFor { shown("Kamu tidak punya akses ke fitur ini.") }
        // The cashier gets the no-access message instead of the list's controls.
        assertTrue(compose.onAllNodesWithText("Hari ini").fetchSemanticsNodes().isEmpty())
    }
}
