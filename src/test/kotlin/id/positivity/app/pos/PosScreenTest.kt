/*
 * Robolectric Compose tests run PosScreen and its PosViewModel over the TestBackend's Retrofit
 * APIs, an in-memory Room outbox and a real PrinterController. Each test checks both the displayed
 * text and the orders recorded in the server's store. Every element is located by visible text,
 * matched as a substring, and polled for up to 15 seconds. A cart is built by tapping menu cards,
 * then the item-count bar, then the pay button, which opens the payment dialog. The offline case
 * stops the server mid-test and restarts it in a finally block.
 */
package id.positivity.app.pos

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.TestBackend
import id.positivity.app.feature.pos.PosRepository
import id.positivity.app.feature.pos.PosScreen
import id.positivity.app.feature.pos.PosViewModel
import id.positivity.app.feature.pos.offline.PosDatabase
import id.positivity.app.feature.printer.BluetoothPrinter
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.printer.PrinterSettings
import id.positivity.app.ui.theme.PositivityTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The POS screen with its ViewModel, the app's Retrofit stack, a Room outbox and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PosScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = TestBackend()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each access reads the server store's live orders list.
     */
    private val orders get() = backend.server.store.orders

    private fun startScreen() {
        backend.login("kasir", "kasir123")
        // A fresh in-memory database per screen start, so each test begins with an empty outbox.
        val db = Room.inMemoryDatabaseBuilder(context, PosDatabase::class.java).build()
        val viewModel = PosViewModel(
            PosRepository(backend.api(), db.outboxDao(), backend.json),
            PrinterController(BluetoothPrinter(context), PrinterSettings(context)),
        )
        compose.setContent { PositivityTheme { PosScreen(null, viewModel) } }
    }

    /**
     * Substring matching lets a label such as "Bayar Rp 58.000" be found by part of its text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 15_000) { shown(text) }

    private fun tap(text: String) {
        // Waits first, because onNodeWithText fails at once when the node is not there yet or when
        // more than one node matches.
        waitFor(text)
        compose.onNodeWithText(text, substring = true).performClick()
    }

    /** Taps each menu card once, then opens the cart sheet and its payment dialog. */
    private fun cartToPayment(vararg menus: String, count: String, pay: String) {
        // Each name is tapped once per occurrence, so repeating a menu adds it again.
        menus.forEach(::tap)
        tap(count)
        tap(pay)
    }

    @Test
    fun cashSaleWithChangeReachesTheServerAsOneOrder() {
        startScreen()
        // Two Espresso at 18.000 plus one Kopi Susu Gula Aren at 22.000 gives 3 items and 58.000.
        cartToPayment("Espresso", "Espresso", "Kopi Susu Gula Aren", count = "3 item", pay = "Bayar Rp 58.000")
        tap("Tunai")
        tap("Lanjut")
        // Entering 50.000 against 58.000 leaves the sale 8.000 short.
        compose.onNodeWithText("Uang diterima").performTextInput("50000")
        // Short cash can't be confirmed.
        waitFor("Uang kurang")
        compose.onNodeWithText("Rp 8.000").assertExists()
        compose.onNodeWithText("Konfirmasi Pembayaran").assertIsNotEnabled()
        // With 100.000 received, the change is 100.000 − 58.000 = 42.000.
        compose.onNodeWithText("Uang diterima").performTextReplacement("100000")
        waitFor("Kembalian")
        compose.onNodeWithText("Rp 42.000").assertExists()
        tap("Konfirmasi Pembayaran")
        waitFor("Pembayaran berhasil")

        val order = orders.single()
        assertEquals(58_000.0, order.grandTotal, 0.0)
        // Cart lines reach the server as menu 1 with quantity 2 and menu 2 with quantity 1.
        assertEquals(listOf(1L to 2, 2L to 1), order.items.map { it.menu_id to it.qty })
        assertEquals("cash", order.paymentMethod)
        // No service type was picked, and the order is recorded as dine_in.
        assertEquals("dine_in", order.serviceType)
        compose.onNodeWithText(order.invoiceNumber).assertExists()
        // A new order starts from an empty cart.
        tap("Pesanan Baru")
        // The success pane closes and the "n item ·" cart summary disappears.
        compose.waitUntil(15_000) { !shown("Pembayaran berhasil") && !shown("item ·") }
    }

    @Test
    fun saleWithoutServerIsQueuedThenSyncedOnce() {
        startScreen()
        waitFor("Espresso")
        // The search brings Teh Tarik into view before the server goes down.
        compose.onNodeWithText("Cari menu atau SKU").performTextInput("teh")
        waitFor("Teh Tarik")
        // Stopping the server before checkout makes the sale fail to reach it.
        backend.server.stop()
        try {
            cartToPayment("Teh Tarik", count = "1 item", pay = "Bayar Rp 15.000")
            tap("QRIS")
            tap("Lanjut")
            tap("Konfirmasi Pembayaran")
            waitFor("Tersimpan offline")
            // The offline order shows a local invoice number starting with "LOCAL-".
            compose.onNodeWithText("LOCAL-", substring = true).assertExists()
            tap("Pesanan Baru")
            waitFor("1 belum sinkron")
        } finally {
            // Restarting in finally brings the server back even if a step above fails.
            backend.server.start()
        }
        // Nothing reached the server while it was stopped.
        assertTrue(orders.isEmpty())

        // Tapping the unsynced badge sends the queued sale.
        tap("1 belum sinkron")
        waitFor("1 transaksi tersinkron")
        compose.waitUntil(15_000) { !shown("belum sinkron") }
        // single() also proves the queued sale was sent exactly once.
        val order = orders.single()
        assertEquals("qris", order.paymentMethod)
        assertEquals(15_000.0, order.grandTotal, 0.0)
    }

    @Test
    fun rejectedCheckoutShowsFailedPaneKeepsCartAndQueuesNothing() {
        startScreen()
        cartToPayment("Espresso", count = "1 item", pay = "Bayar Rp 18.000")
        // The menu goes off sale on the server after the catalog was loaded.
        backend.server.store.menus.first { it.name == "Espresso" }.is_active = false
        tap("Tunai")
        tap("Lanjut")
        compose.onNodeWithText("Uang diterima").performTextInput("18000")
        tap("Konfirmasi Pembayaran")
        waitFor("Transaksi gagal")
        // The server's rejection message appears in the failed pane.
        assertTrue(shown("Menu 1 is not available."))
        assertTrue(orders.isEmpty())
        // A rejected checkout is not put in the offline queue.
        assertTrue(!shown("belum sinkron"))

        // A retry goes back to the cash stage with the cart kept.
        tap("Coba Lagi")
        waitFor("Pembayaran Tunai")
        assertTrue(shown("1 item · Rp 18.000"))
    }

    @Test
    fun searchCategoryAndCartSteps() {
        startScreen()
        waitFor("Espresso")
        // The padded query still lists these two menus and hides Espresso.
        compose.onNodeWithText("Cari menu atau SKU").performTextInput(" NKP ")
        compose.waitUntil(15_000) { shown("Teh Tarik") && shown("Cokelat Panas") && !shown("Espresso") }
        // The field is now found by the text it holds, since its placeholder is no longer shown.
        compose.onNodeWithText(" NKP ").performTextReplacement("")
        tap("Makanan")
        compose.waitUntil(15_000) { shown("Roti Bakar") && !shown("Espresso") }
        // Clears the Makanan category before the next search.
        tap("Semua")
        compose.onNodeWithText("Cari menu atau SKU").performTextInput("espresso")
        tap("Espresso")
        tap("Espresso")
        tap("2 item")
        // Decrement lowers the qty, and at qty 1 removes the line.
        waitFor("Bayar Rp 36.000")
        // Scrolls the cart sheet, which is the scrollable holding the table-number field, until
        // the decrement button is in view.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Nomor meja")))
            .performScrollToNode(hasContentDescription("Kurangi"))
        compose.onNodeWithContentDescription("Kurangi").performClick()
        // Two Espresso at 36.000 drop to one at 18.000.
        waitFor("Bayar Rp 18.000")
        compose.onNodeWithContentDescription("Kurangi").performClick()
        // Decrementing at quantity 1 removes the line, which leaves an empty cart whose pay button
        // is disabled.
        waitFor("0 item")
        compose.onNodeWithText("Bayar").assertIsNotEnabled()
    }
}
