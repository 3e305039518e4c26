/*
 * Drives the menu management screen under Robolectric against the in-process test backend. The
 * tests rely on the backend's seeded catalog of seven menus, whose categories include Kopi (id 1)
 * and Makanan (id 3). Each test opens the screen for a user and acts through the Compose tree. It
 * then checks up to three views of the result: the view model's state, the backend's store, and
 * the POS catalog fetched through the app's API. Lookups are scoped to the open bottom sheet, and
 * the lazy list is scrolled before rows are touched, because rows out of view are absent from the
 * semantics tree.
 */
package id.positivity.app.menu

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import id.positivity.app.TestBackend
import id.positivity.app.core.network.PosApi
import id.positivity.app.feature.menu.MenuRepository
import id.positivity.app.feature.menu.MenuScreen
import id.positivity.app.feature.menu.MenuUiState
import id.positivity.app.feature.menu.MenuViewModel
import id.positivity.stubs.StubMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = TestBackend()
    /**
     * This getter reads the store again on every access.
     */
    private val store get() = backend.server.store

    /**
     * Set by open, so state() and listed() may only be called after it.
     */
    private lateinit var viewModel: MenuViewModel

    /** The Menu screen for [username], its view model built from the app's repository and API. */
    private fun open(username: String = "owner", password: String = "owner123") {
        val user = backend.login(username, password)
        viewModel = MenuViewModel(MenuRepository(backend.api()))
        compose.setContent { MenuScreen(user, viewModel) }
    }

    /** The screen's state once the main looper has run (a plain read inside waitUntil would not run it). */
    private fun state(): MenuUiState {
        compose.waitForIdle()
        return viewModel.state.value
    }

    /** The menus the Items list holds (rows scrolled out of view aren't in the semantics tree). */
    private fun listed() = state().menus.map { it.name }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 15_000) { shown(text) }
    private fun waitGone(text: String) = compose.waitUntil(timeoutMillis = 15_000) { !shown(text) }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun icon(description: String) = compose.onNodeWithContentDescription(description).performClick()

    /**
     * This assumes a single scrollable list on screen, since onNode fails when more than one node
     * matches.
     */
    private val list get() = compose.onNode(hasScrollToNodeAction())

    /** Whether a row showing [text] can be scrolled into view. */
    private fun inList(text: String) = runCatching { list.performScrollToNode(hasText(text)) }.isSuccess

    /**
     * Scrolls the list to the row control described by [description] and clicks it through its
     * click action (on the small test screen a touch there can land on the floating add button).
     */
    private fun rowIcon(description: String) {
        list.performScrollToNode(hasContentDescription(description))
        compose.onNodeWithContentDescription(description).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Picks [label] in the status filter sheet. */
    private fun statusFilter(label: String) {
        icon("Filter status")
        // The label must sit under a node that also holds the "Status menu" title. This picks the
        // sheet's option rather than any same-named text on the screen.
        compose.onNode(hasText(label) and hasAnyAncestor(hasAnyDescendant(hasText("Status menu")))).performClick()
    }

    /** A node of the open form sheet (the one holding "Simpan"), not of the screen behind it. */
    private fun inSheet(m: SemanticsMatcher) = compose.onNode(m and hasAnyAncestor(hasAnyDescendant(hasText("Simpan"))))
    /**
     * Text fields expose their label as text, so the label together with a set-text action finds
     * the input.
     */
    private fun field(label: String) = inSheet(hasSetTextAction() and hasText(label))
    private fun save() = inSheet(hasText("Simpan")).performScrollTo().performClick()

    /**
     * The copy is taken under the store's lock, so later reads work on a fixed list.
     */
    private fun menus() = synchronized(store) { store.menus.toList() }
    private fun menu(name: String) = menus().single { it.name == name }
    /**
     * Flattens every catalog category's menus into one list of names. The !! fails the test if the
     * answer has no data.
     */
    private fun catalogNames() = runBlocking { backend.api<PosApi>().catalog() }.data!!.flatMap { c -> c.menus.map { it.name } }

    @Test
    fun createCategoryThenTwoMenusInIt() {
        open()
        waitFor("Espresso")
        click("Kategori")
        waitFor("Makanan")
        click("Tambah Kategori")
        field("Nama kategori").performTextInput("Kue")
        field("Deskripsi").performTextInput("Kue basah")
        save()
        // Waits on the view model rather than the screen, through state(), which idles the looper
        // first.
        compose.waitUntil(15_000) { state().categories.any { it.name == "Kue" } }
        assertTrue(inList("Kue basah"))
        val kue = synchronized(store) { store.menuCategories.single { it.name == "Kue" } }

        click("Daftar Menu")
        // "20000,5" uses a decimal comma, and it is stored as 20000.5, as checked below.
        for ((name, price) in listOf("Brownies" to "15000", "Bolu Pandan" to "20000,5")) {
            click("Tambah Menu")
            field("Nama menu").performTextInput(name)
            field("Harga").performTextInput(price)
            // Scoped to the sheet, because "Kue" is also a category chip on the screen behind it.
            inSheet(hasText("Kue")).performScrollTo().performClick()
            field("SKU").performScrollTo().performTextInput("KUE-$name")
            save()
            // The sheet's title disappearing means the save went through and the sheet closed.
            waitGone("Menu Baru")
        }
        compose.waitUntil(15_000) { menus().count { it.category_id == kue.id } == 2 }
        assertEquals(20000.5, menu("Bolu Pandan").price, 0.0)
        assertEquals("KUE-Brownies", menu("Brownies").sku)
        // The category chip filters the list down to the new category's two menus.
        click("Kue")
        compose.waitUntil(15_000) { shown("Bolu Pandan") && shown("Brownies") && !shown("Espresso") }
        // The summary line counts the filtered menus and names the status filter.
        assertTrue(shown("2 menu · Semua"))
        assertTrue(catalogNames().containsAll(listOf("Brownies", "Bolu Pandan")))
    }

    @Test
    fun editPriceTurnOneOffAndDeleteAnother() {
        open()
        waitFor("Espresso")
        rowIcon("Ubah Espresso")
        field("Harga").performTextReplacement("19500")
        save()
        waitFor("Rp 19.500")
        assertEquals(19500.0, menu("Espresso").price, 0.0)
        // Editing only the price leaves the SKU unchanged.
        assertEquals("KOP-001", menu("Espresso").sku)

        rowIcon("Status Cappuccino")
        compose.waitUntil(15_000) { !menu("Cappuccino").is_active }
        // Turning a menu off removes it from the POS catalog.
        assertFalse("POS catalog no longer offers it", "Cappuccino" in catalogNames())
        statusFilter("Aktif")
        compose.waitUntil(15_000) { "Cappuccino" !in listed() && "Espresso" in listed() }
        // The off menu stays reachable under "Nonaktif" and can be turned back on.
        statusFilter("Nonaktif")
        compose.waitUntil(15_000) { listed() == listOf("Cappuccino") && shown("Cappuccino") }
        rowIcon("Status Cappuccino")
        compose.waitUntil(15_000) { menu("Cappuccino").is_active }
        assertTrue("Cappuccino" in catalogNames())

        statusFilter("Semua")
        // With the status filter on "Semua", all seven seeded menus are listed again.
        compose.waitUntil(15_000) { listed().size == 7 }
        rowIcon("Hapus Teh Tarik")
        // Cancelling the confirmation leaves the menu in the store.
        click("Batal")
        assertTrue(menus().any { it.name == "Teh Tarik" })
        rowIcon("Hapus Teh Tarik")
        click("Hapus")
        waitGone("Teh Tarik")
        assertTrue(menus().none { it.name == "Teh Tarik" })
    }

    @Test
    fun menuWithoutNameOrPriceIsRefusedOnTheScreenAndNothingIsSent() {
        open()
        waitFor("Espresso")
        val message = "Nama, kategori, dan harga wajib diisi."
        // Counts the requests made so far, so only the ones sent after this point are checked
        // below.
        val before = synchronized(store) { backend.server.calls.size }
        click("Tambah Menu")
        // The name is left empty on the first try.
        field("Harga").performTextInput("12000")
        save()
        waitFor(message)
        // Shown inside the open sheet, not under it in the screen's window.
        inSheet(hasText(message)).assertExists()
        field("Nama menu").performTextInput("Air Mineral")
        // The second try has a name, but the price is not a number, so it is refused too.
        field("Harga").performTextReplacement("dua ribu")
        save()
        waitFor(message)
        assertTrue("the form stays open", shown("Menu Baru"))
        assertTrue(synchronized(store) { backend.server.calls.drop(before).none { it.startsWith("POST menus") } })
        // The seeded seven menus remain, so nothing was created.
        assertEquals(7, menus().size)
    }

    @Test
    fun deletingACategoryOnItsTabAlsoClearsItsMenusFromTheItemsTab() {
        open()
        compose.waitUntil(15_000) { "Nasi Goreng" in listed() }
        click("Kategori")
        waitFor("Makanan")
        rowIcon("Hapus Makanan")
        click("Hapus")
        waitGone("Makanan")
        click("Daftar Menu")
        // Makanan held Nasi Goreng and Roti Bakar, so five of the seven menus remain.
        compose.waitUntil(15_000) { listed().size == 5 }
        assertTrue(listed().none { it == "Nasi Goreng" || it == "Roti Bakar" })
        assertTrue(menus().none { it.category_id == 3L })
    }

    @Test
    fun pullToRefreshSpinsUntilTheMenusHaveArrived() {
        open()
        waitFor("Espresso")
        // The menu is added straight to the store, so only a reload can bring it onto the screen.
        synchronized(store) { store.menus += StubMenu(store.newId(), 2, "Matcha Latte", 24000.0) }
        // Every state the screen is given, as (refreshing, the new menu listed).
        val seen = mutableListOf<Pair<Boolean, Boolean>>()
        // Main.immediate records each state the view model emits as it arrives on the main thread.
        val watch = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.state.collect { s -> seen += s.refreshing to s.menus.any { it.name == "Matcha Latte" } }
        }
        compose.onNode(hasScrollToNodeAction()).performTouchInput { swipeDown() }
        compose.waitUntil(15_000) { !state().refreshing && seen.any { it.second } }
        watch.cancel()
        // For example, [(F,F),(T,F),(T,F),(F,T)] leaves [(T,F),(T,F),(F,T)] here. takeWhile then
        // keeps the two refreshing states, and the check passes. A (F,F) before the new menu's
        // state would fail it.
        val pull = seen.dropWhile { !it.first }
        assertTrue("the pull started a refresh", pull.isNotEmpty())
        assertTrue("the spinner ran until the new menu arrived", pull.takeWhile { !it.second }.all { it.first })
    }

    @Test
    fun aFilterChangeAsTheOldPageArrivesKeepsLoadingWithoutAnError() {
        backend.login()
        val viewModel = MenuViewModel(MenuRepository(backend.api()))
        // waitForIdle runs the main looper so the first load's result reaches the state.
        compose.waitUntil(15_000) { compose.waitForIdle(); viewModel.state.value.menus.size == 7 }
        backend.asAnswerArrives(start = { viewModel.selectCategoryFilter(1) }) {
            // The Kopi page is cancelled on its way in; the Makanan page still waits for the server.
            viewModel.selectCategoryFilter(3)
            compose.waitForIdle()
            assertTrue(viewModel.state.value.loading)
            assertEquals(null, viewModel.state.value.error)
        }
        // Only Makanan's two menus remain, so the last filter wins and the Kopi answer is dropped.
        compose.waitUntil(15_000) { compose.waitForIdle(); viewModel.state.value.menus.map { it.name }.toSet() == setOf("Roti Bakar", "Nasi Goreng") }
    }

    @Test
    fun cashierWithoutMenuManageSeesNoAccess() {
        open("kasir", "kasir123")
        waitFor("Anda tidak memiliki akses kelola menu.")
        // Without the manage permission, the add button never appears.
        assertFalse(shown("Tambah Menu"))
    }
}
