/*
 * Robolectric Compose tests drive the Orders screen against a TestBackend server, and they seed
 * that server through the real checkout API. Each test then checks the screen's OrdersUiState, the
 * visible text and the server's store. seedOrders backdates one order by fixing the store clock to
 * yesterday and creates two orders today. open then logs in, builds the view model and sets the
 * content. Helpers either wait on the state, which needs the main looper idled first, or poll for
 * visible text. The printer settings DataStore is wiped before each test. StubPrinter records the
 * bytes that the shared printerController sends.
 */
package id.positivity.app.orders

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.TestBackend
import id.positivity.app.core.network.CheckoutItemRequest
import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.PosApi
import id.positivity.app.feature.orders.OrdersRepository
import id.positivity.app.feature.orders.OrdersScreen
import id.positivity.app.feature.orders.OrdersUiState
import id.positivity.app.feature.orders.OrdersViewModel
import id.positivity.app.feature.printer.BluetoothPrinter
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.printer.PrinterDevice
import id.positivity.app.feature.printer.PrinterSettings
import id.positivity.app.feature.printer.printerDataStore
import id.positivity.stubs.StubPrinter
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrdersScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Installed before printerController is built at the next lines down; printer.bytes and
     * printer.receipts() later read what reached it.
     */
    private val printer = StubPrinter.install(app)
    private val backend = TestBackend(app)
    /**
     * A getter, so each access reads the server's current store instead of one captured when the
     * test object was constructed.
     */
    private val store get() = backend.server.store
    /**
     * One controller shared with the view model, so connecting it directly in the print test makes
     * the screen's print button reach the stub.
     */
    private val printerController = PrinterController(BluetoothPrinter(app), PrinterSettings(app))
    private lateinit var viewModel: OrdersViewModel

    /** The printer settings live in one DataStore for the whole JVM: each test starts without them. */
    @Before
    fun forgetSavedPrinter() {
        // Clears every key, so a printer or paper width saved by an earlier test cannot leak into
        // this one.
        runBlocking { app.printerDataStore.edit { it.clear() } }
    }

    /**
     * Each call sends a fresh random UUID, so no two checkouts share that value. The vararg pairs
     * are menu id to quantity, and the trailing !! fails the test if the response carries no data.
     */
    private fun checkout(method: String, customer: String, vararg items: Pair<Long, Int>): OrderDto = runBlocking {
        backend.api<PosApi>().checkout(
            CheckoutRequest(
                UUID.randomUUID().toString(), method, customer_name = customer,
                items = items.map { (menu, qty) -> CheckoutItemRequest(menu, qty) },
            ),
        ).data!!.order
    }

    /**
     * Yesterday: Andi pays cash for 2 Espresso. Today: Rina takes 1 Nasi Goreng on bon (payment pending),
     * Sinta pays cash for 2 Kopi Susu Gula Aren and 1 Roti Bakar.
     */
    private fun seedOrders(): List<OrderDto> {
        backend.login("kasir", "kasir123")
        val zone = ZoneId.systemDefault()
        // Fixes the store clock at 10:00 yesterday in the system zone, so the order created next
        // is dated the previous day.
        store.clock = Clock.fixed(LocalDate.now().minusDays(1).atTime(10, 0).atZone(zone).toInstant(), zone)
        // The finally restores the live clock even when checkout throws, so the next two orders
        // and later tests are stamped with the real time.
        val andi = try { checkout("cash", "Andi", 1L to 2) } finally { store.clock = Clock.systemDefaultZone() }
        // Rina and Sinta are created after the clock is restored, so both fall on today; the
        // returned list keeps the order Andi, Rina, Sinta.
        return listOf(andi, checkout("bon", "Rina", 7L to 1), checkout("cash", "Sinta", 2L to 2, 6L to 1))
    }

    /** The Orders screen for [username], its view model built from the app's repository, API and printer. */
    private fun open(username: String = "owner", password: String = "owner123") {
        val user = backend.login(username, password)
        // Each backend.api() call gets its API type inferred from the matching OrdersRepository
        // constructor parameter.
        viewModel = OrdersViewModel(OrdersRepository(backend.api(), backend.api(), backend.api()), printerController)
        compose.setContent { OrdersScreen(user, viewModel) }
    }

    /** The screen's state once the main looper has run (a plain read inside waitUntil would not run it). */
    private fun state(): OrdersUiState {
        // Running the looper first lets pending coroutine results land in the StateFlow before it
        // is read.
        compose.waitForIdle()
        return viewModel.state.value
    }

    /**
     * Polls for up to 15 seconds, calling state() on every check so the looper keeps advancing.
     */
    private fun waitState(condition: (OrdersUiState) -> Boolean) = compose.waitUntil(15_000) { condition(state()) }
    private fun listed() = state().orders.map { it.customer_name }
    /**
     * The comparison is ordered, so it also checks list order; the expected lists in these tests
     * run newest first.
     */
    private fun waitListed(vararg customers: String) = waitState { !it.loading && listed() == customers.toList() }
    /**
     * Counting matches instead of using onNodeWithText avoids failing when the text appears zero
     * or several times.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) }

    /** A filter chip (the list's rows hold the same status words). */
    private fun chip(label: String) =
        compose.onNode(hasText(label) and hasClickAction() and !hasAnyAncestor(hasScrollToNodeAction())).performScrollTo().performClick()

    /** Opens the detail sheet of [order] from the list. */
    private fun openDetail(order: OrderDto) {
        // onNode needs exactly one scrollable match, which holds only while no detail sheet is
        // open.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(order.invoice_number!!))
        compose.onNodeWithText(order.invoice_number!!).performClick()
        // The sheet's section heading marks that the detail has loaded and is on screen.
        waitFor("Item Pesanan")
    }

    /** A node of the open detail sheet, scrolled into view (the sheet's list is the last one). */
    private fun inSheet(text: String): SemanticsNodeInteraction {
        // With the sheet open there are two scrollable lists; the last one is the sheet's.
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
        // The same text can also appear in a list row behind the sheet, so the last match is
        // taken.
        return compose.onAllNodesWithText(text).onLast()
    }

    @Test
    fun datePresetPaymentFilterAndSearchNarrowTheList() {
        // Andi is only needed for the date-range cases, so its slot is ignored.
        val (_, rina, sinta) = seedOrders()
        open()
        chip("7 hari terakhir")
        // The seven-day preset reaches back to yesterday, so Andi's order is listed after today's
        // two.
        waitListed("Sinta", "Rina", "Andi")
        // The summary strip: 36.000 + 28.000 + 61.000 over the three orders.
        waitFor("Rp 125.000")
        // totalOrders counts all three seeded orders inside the seven-day range.
        assertEquals(3, state().totalOrders)

        chip("Hari ini")
        waitListed("Sinta", "Rina")
        // Today only: 28.000 for Rina plus 61.000 for Sinta gives 89.000, with Andi's 36.000 left
        // out.
        waitFor("Rp 89.000")
        chip("Pending")
        // Only Rina's bon order is still unpaid.
        waitListed("Rina")
        // A payment filter hides the sales total.
        waitFor("—")
        chip("Paid")
        // Andi is paid too but falls outside the Today range, so only Sinta remains.
        waitListed("Sinta")
        // Resets the payment filter while keeping the Today range.
        chip("Semua")
        waitListed("Sinta", "Rina")

        // The search icon opens the search field, which then becomes the only node taking text
        // input.
        compose.onNodeWithContentDescription("Cari").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(sinta.invoice_number!!)
        waitListed("Sinta")
        assertTrue(shown(sinta.invoice_number!!))
        // Searching by Sinta's invoice number removes Rina's row from view.
        assertFalse(shown(rina.invoice_number!!))
    }

    /** West of UTC, a day picked in the range picker is still that day. */
    @Test
    fun customRangeOfTodayListsTodaysOrders() {
        // Seeding, the picker and the final date check all run inside westOfUtc.
        backend.westOfUtc {
            seedOrders()
            open()
            chip("Rentang")
            // The picker's day nodes carry a US-locale label of weekday, month name, day and year,
            // so today is located by that text.
            val today = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US))
            // Invokes the node's OnClick semantics action directly instead of injecting a touch.
            compose.onNode(hasText(today, substring = true) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            compose.onNodeWithText("Terapkan").performSemanticsAction(SemanticsActions.OnClick)
            waitListed("Sinta", "Rina")
            // The chosen start date is today's local date, not the day before.
            assertEquals(LocalDate.now(), state().customFrom)
        }
    }

    @Test
    fun detailShowsItemsAndPaymentAndCancelChangesTheStatus() {
        val (_, _, sinta) = seedOrders()
        // The cashier account is used here, so the sheet shows the cashier's actions.
        open("kasir", "kasir123")
        chip("Hari ini")
        waitListed("Sinta", "Rina")
        openDetail(sinta)
        // These lines check the cashier name, Sinta's items with quantity times unit price, and
        // the cash payment label.
        for (text in listOf("Dewi Lestari", "Kopi Susu Gula Aren", "2 x Rp 22.000", "Roti Bakar", "Tunai")) {
            inSheet(text).assertExists()
        }
        // The cashier may cancel but not delete.
        inSheet("Batalkan Pesanan")
        assertFalse(shown("Hapus"))
        compose.onNodeWithText("Batalkan Pesanan").performClick()
        waitFor("Pesanan dibatalkan")
        // Locks the store because the server thread writes to it, and waits until the server
        // records the cancellation.
        compose.waitUntil(15_000) { synchronized(store) { store.orders.single { it.id == sinta.id }.orderStatus } == "cancelled" }
        // Waits for the view model to reload both the order and its payments with the cancelled
        // status.
        waitState { it.detailOrder?.order_status == "cancelled" && it.detailPayments.all { p -> p.status == "cancelled" } }
        // Scrolling to the print button brings the bottom of the sheet into view, where the cancel
        // button no longer appears.
        inSheet("Cetak Struk")
        assertFalse(shown("Batalkan Pesanan"))

        // The sheet covers its scrim on the small test screen: the scrim's click action closes it.
        compose.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        // A null detailOrderId means the sheet has closed.
        waitState { it.detailOrderId == null }
        chip("Cancelled")
        waitListed("Sinta")
        // A cancelled order no longer counts as a sale.
        chip("Semua")
        // After Sinta's 61.000 is cancelled, today's total is Rina's unpaid 28.000 alone, so
        // pending bon orders still count as sales.
        waitState { !it.summaryLoading && it.salesTotal == 28_000.0 }
    }

    @Test
    fun ownerDeletesAnOrderAfterConfirming() {
        val (_, rina, _) = seedOrders()
        open()
        chip("Hari ini")
        waitListed("Sinta", "Rina")
        openDetail(rina)
        // The first press only opens a confirmation dialog.
        inSheet("Hapus").performClick()
        waitFor("Hapus pesanan?")
        compose.onNodeWithText("Kembali").performClick()
        // Backing out of the dialog deletes nothing; all three seeded orders remain.
        assertEquals(3, synchronized(store) { store.orders.size })

        inSheet("Hapus").performClick()
        compose.onNodeWithText("Hapus Pesanan").performClick()
        waitFor("Pesanan dihapus")
        waitListed("Sinta")
        // Deletion removes the order together with every payment attached to it.
        assertTrue(synchronized(store) { store.orders.none { it.id == rina.id } && store.payments.none { it.order_id == rina.id } })
        // The sheet closes once the order it showed is gone.
        assertNull(state().detailOrderId)
    }

    @Test
    fun printSendsTheReceiptToTheConnectedPrinter() {
        val (_, _, sinta) = seedOrders()
        open()
        chip("Hari ini")
        waitListed("Sinta", "Rina")
        openDetail(sinta)
        inSheet("Cetak Struk").performClick()
        // Printing with no saved printer shows this message and sends no bytes.
        waitFor("Belum ada printer terpilih")
        assertTrue(printer.bytes.isEmpty())

        // Connects the controller that the view model shares, blocking on the suspend call.
        runBlocking { printerController.connect(PrinterDevice(StubPrinter.ADDRESS, StubPrinter.NAME)) }
        inSheet("Cetak Struk").performClick()
        compose.waitUntil(15_000) {
            // Idling inside the check lets the print coroutine resume between polls.
            compose.waitForIdle()
            printer.receipts().size == 1
        }
        val lines = printer.receipts().single()
        // The receipt carries the invoice, the cashier, the customer, both items and the 61.000
        // total from 2 × 22.000 + 17.000.
        listOf(sinta.invoice_number, "Kasir: Dewi Lestari", "Sinta", "Kopi Susu Gula Aren", "Roti Bakar", "TOTAL: Rp 61.000")
            .forEach { assertTrue("$it in $lines", it in lines) }
    }
}
