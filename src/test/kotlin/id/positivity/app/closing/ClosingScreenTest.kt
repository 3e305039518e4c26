/*
 * Exercises the Closing screen and its view model against the replacement server and a printer
 * installed by StubPrinter. It covers daily preview totals, closing a day with a note, and a
 * refusal when the day was closed meanwhile. It also checks day navigation bounded by the server's
 * business day, the monthly list and its month picker, and printing a day's receipts. A race test
 * changes the date just as the previous answer arrives. Sales go through the POS API as the
 * cashier and closings through the daily-closing API as the owner. Printer settings and the server
 * clock are reset around each test because the backend reset does not cover them.
 */
package id.positivity.app.closing

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.TestBackend
import id.positivity.app.core.network.CheckoutItemRequest
import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.CloseDailyClosingRequest
import id.positivity.app.core.network.DailyClosingApi
import id.positivity.app.core.network.ExpensesApi
import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.PosApi
import id.positivity.app.core.network.StoreExpenseCategoryRequest
import id.positivity.app.core.network.StoreExpenseRequest
import id.positivity.app.feature.closing.ClosingRepository
import id.positivity.app.feature.closing.ClosingScreen
import id.positivity.app.feature.closing.ClosingTab
import id.positivity.app.feature.closing.ClosingViewModel
import id.positivity.app.feature.closing.formatClosingMonthYear
import id.positivity.app.feature.closing.formatClosingNavDate
import id.positivity.app.feature.printer.BluetoothPrinter
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.printer.PrinterDevice
import id.positivity.app.feature.printer.PrinterSettings
import id.positivity.app.feature.printer.printerDataStore
import id.positivity.stubs.StubPrinter
import java.time.Clock
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClosingScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The returned handle's receipts() lists the lines of each printed receipt, which the print
     * test checks.
     */
    private val printer = StubPrinter.install(app)
    private val backend = TestBackend(app)
    /**
     * A getter, so each use reads the store of the shared server.
     */
    private val store get() = backend.server.store
    private val printerController = PrinterController(BluetoothPrinter(app), PrinterSettings(app))
    /**
     * Read from the device clock when the test instance is built; dates on screen are compared
     * against it.
     */
    private val today = LocalDate.now()

    /** The printer settings live in one DataStore for the whole JVM: each test starts without them. */
    @Before
    fun forgetSavedPrinter() {
        // Clearing inside edit removes every saved key, so no printer is connected until a test
        // connects one.
        runBlocking { app.printerDataStore.edit { it.clear() } }
    }

    /** The server's clock is not part of its seed data. */
    @After
    fun resetServerClock() {
        store.clock = Clock.systemDefaultZone()
    }

    /** The cashier sells: cash for 2 Espresso (36.000), QRIS for 1 Kopi Susu Gula Aren (22.000). */
    private fun twoSales(): List<OrderDto> = runBlocking {
        backend.login("kasir", "kasir123")
        // Each triple is payment method, menu id and quantity, giving 2 × 18.000 = 36.000 in cash
        // and 1 × 22.000 by QRIS, 58.000 in all.
        listOf(Triple("cash", 1L, 2), Triple("qris", 2L, 1)).map { (method, menu, qty) ->
            backend.api<PosApi>().checkout(
                CheckoutRequest(UUID.randomUUID().toString(), method, items = listOf(CheckoutItemRequest(menu, qty))),
            ).data!!.order
        }
    }

    private fun closeByApi(date: LocalDate) = runBlocking {
        // Logs in with login's defaults, the owner, so the close request carries the owner's
        // token.
        backend.login()
        backend.api<DailyClosingApi>().close(CloseDailyClosingRequest(date.toString()))
    }

    /** The Closing screen for the owner, its view model built from the app's repository, APIs and printer. */
    private fun open() {
        val user = backend.login()
        // Both repository arguments come from the backend's Retrofit, with each API type inferred
        // from the parameter.
        val viewModel = ClosingViewModel(ClosingRepository(backend.api(), backend.api()), printerController)
        compose.setContent { ClosingScreen(user, viewModel) }
    }

    /**
     * True when at least one node's text equals the argument.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Moving on a day, then a month, just as the old one's answer comes in keeps loading, with no error. */
    @Test
    fun aDayOrMonthChangeAsTheOldAnswerArrivesKeepsLoadingWithoutAnError() {
        backend.login()
        val viewModel = ClosingViewModel(ClosingRepository(backend.api(), backend.api()), printerController)
        // Each read first lets pending composition and main-looper work run, so the value reflects
        // answers that have already arrived.
        val state = { compose.waitForIdle(); viewModel.state.value }
        compose.waitUntil(15_000) { state().dailyPreview != null && !state().loadingDaily }
        // asAnswerArrives starts one previous-day load and waits until its answer is queued on the
        // main thread. It then calls goPreviousDay again before that answer is taken in, while the
        // server holds the new request. The view model must still be loading and must show no
        // error.
        backend.asAnswerArrives(start = { viewModel.goPreviousDay() }) {
            viewModel.goPreviousDay()
            assertTrue(state().loadingDaily)
            assertEquals(null, state().error)
        }
        // Two steps back lands two days before today: on the 15th the preview must settle on the
        // 13th.
        compose.waitUntil(15_000) { state().dailyPreview?.closing_date == today.minusDays(2).toString() && !state().loadingDaily }

        viewModel.selectTab(ClosingTab.Monthly)
        compose.waitUntil(15_000) { state().monthlyReport != null && !state().loadingMonthly }
        // The same race for months: a second step back is sent while the first month's answer
        // waits in the queue.
        backend.asAnswerArrives(start = { viewModel.goPreviousMonth() }) {
            viewModel.goPreviousMonth()
            assertTrue(state().loadingMonthly)
            assertEquals(null, state().error)
        }
        compose.waitUntil(15_000) { !state().loadingMonthly }
        assertEquals(null, state().error)
    }
    /**
     * Lets recomposition settle before each check, for up to 15 seconds.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 15_000) {
        compose.waitForIdle()
        condition()
    }
    private fun waitFor(text: String) = waitFor { shown(text) }
    /**
     * performScrollTo brings the node into view before the click.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Copies the closings under the store's lock, the lock TestBackend.held also takes to stop the
     * server answering, so the list is not read mid-change.
     */
    private fun closings() = synchronized(store) { store.closings.toList() }

    @Test
    fun previewShowsTheDaysTotalsAndClosingWithANoteRecordsIt() {
        twoSales()
        runBlocking {
            backend.login()
            val expenses = backend.api<ExpensesApi>()
            val category = expenses.createCategory(StoreExpenseCategoryRequest("Operasional")).data!!
            // A 15.000 expense today gives a profit of 58.000 − 15.000 = 43.000.
            expenses.createExpense(StoreExpenseRequest(category.id, today.toString(), "Es batu", 15_000.0))
        }
        open()
        waitFor("Belum ditutup")
        // Sales, expense, profit, then cash, QRIS and transfer.
        listOf("Rp 58.000", "Rp 15.000", "Rp 43.000", "Rp 36.000", "Rp 22.000", "Rp 0").forEach { assertTrue(it, shown(it)) }

        click("Tutup Buku")
        // The note is typed with spaces around it, and the stored note must come back trimmed.
        compose.onNode(hasSetTextAction()).performTextInput("  Kas sesuai  ")
        compose.onNodeWithText("Ya, Tutup Buku").performClick()
        waitFor("Buku harian berhasil ditutup")
        waitFor("Sudah ditutup")
        val closing = closings().single()
        assertEquals(today, closing.date)
        assertEquals("Kas sesuai", closing.notes)
        // The recorded totals match the preview: 58.000 sales, 15.000 expense, 36.000 cash and
        // 22.000 QRIS.
        assertEquals(listOf(58_000.0, 15_000.0, 36_000.0, 22_000.0), listOf(closing.sales, closing.expense, closing.cash, closing.qris))
        compose.onNodeWithText("Kas sesuai").performScrollTo()
        // The closed view names who closed the day, the owner logged in by open().
        assertTrue(shown("Budi Santoso"))
        compose.onNodeWithText("Buku Sudah Ditutup").performScrollTo().assertIsNotEnabled()
    }

    @Test
    fun closingADayThatWasClosedMeanwhileShowsTheServersRefusal() {
        open()
        waitFor("Belum ditutup")
        // The day is closed through the API after the screen loaded it as open, so the screen
        // still offers Tutup Buku.
        closeByApi(today)
        click("Tutup Buku")
        compose.onNodeWithText("Ya, Tutup Buku").performClick()
        // The refusal shown is the server's own English message.
        waitFor("This date has already been closed.")
        // The dialog stays open for another try, and nothing more is recorded.
        compose.onNodeWithText("Ya, Tutup Buku").assertIsEnabled()
        // Only the closing made through the API exists.
        assertEquals(1, closings().size)
        compose.onNodeWithText("Batal").performClick()
        compose.onNodeWithContentDescription("Muat ulang").performClick()
        waitFor("Sudah ditutup")
    }

    @Test
    fun daysFollowTheServersBusinessDayAndStopThere() {
        // The server's day is still yesterday: the screen moves from the device's today back to it.
        val zone = ZoneId.systemDefault()
        val yesterday = today.minusDays(1)
        // Fixing the server clock at 21:00 yesterday in the device zone makes yesterday the
        // server's business day, so the sales land on it.
        store.clock = Clock.fixed(yesterday.atTime(21, 0).atZone(zone).toInstant(), zone)
        twoSales()
        open()
        waitFor { shown(formatClosingNavDate(yesterday)) && shown("Rp 58.000") }
        // Forward is disabled on the server's day even though the device's date is one day later.
        compose.onNodeWithContentDescription("Hari berikutnya").assertIsNotEnabled()

        compose.onNodeWithContentDescription("Hari sebelumnya").performClick()
        waitFor { shown(formatClosingNavDate(yesterday.minusDays(1))) && shown("Belum ditutup") }
        // The day before holds none of the sales.
        assertFalse(shown("Rp 58.000"))
        compose.onNodeWithContentDescription("Hari berikutnya").assertIsEnabled().performClick()
        waitFor { shown(formatClosingNavDate(yesterday)) && shown("Rp 58.000") }
    }

    @Test
    fun monthlyTabListsTheClosedDaysOfTheMonth() {
        twoSales()
        val lastMonth = today.minusMonths(1)
        // Closes one day last month and today, so each month has one closed day.
        closeByApi(lastMonth)
        closeByApi(today)
        open()
        waitFor("Sudah ditutup")
        compose.onNodeWithText("Bulanan").performClick()
        waitFor(formatClosingNavDate(today))
        // Only this month's closing is listed.
        assertFalse(shown(formatClosingNavDate(lastMonth)))
        assertTrue(shown("Rp 58.000"))
        // There is no month after the current one.
        compose.onNodeWithContentDescription("Bulan berikutnya").assertIsNotEnabled()

        // Back a month through the picker, forward again with the arrow.
        compose.onNodeWithText(formatClosingMonthYear(YearMonth.from(today))).performClick()
        // In January last month falls in the previous year, so the picker's year goes back first.
        if (lastMonth.year < today.year) compose.onNodeWithContentDescription("Tahun sebelumnya").performClick()
        // Month names use the Indonesian locale's short form.
        compose.onNodeWithText(lastMonth.month.getDisplayName(TextStyle.SHORT, Locale("in", "ID"))).performClick()
        waitFor(formatClosingNavDate(lastMonth))
        assertFalse(shown(formatClosingNavDate(today)))
        // The sales were made today, so last month's closed day shows no 58.000.
        assertFalse(shown("Rp 58.000"))
        compose.onNodeWithContentDescription("Bulan berikutnya").performClick()
        waitFor(formatClosingNavDate(today))
    }

    @Test
    fun printAllSendsOneReceiptPerOrderOfTheDay() {
        val orders = twoSales()
        // Connects to the printer before the screen opens, so the print action can send receipts
        // right away.
        runBlocking { printerController.connect(PrinterDevice(StubPrinter.ADDRESS, StubPrinter.NAME)) }
        open()
        waitFor("Belum ditutup")
        click("Cetak Semua Struk")
        waitFor("Mencetak 2 struk")
        waitFor { printer.receipts().size == 2 }
        // Newest first, each under the cashier who sold it, not the owner who prints.
        printer.receipts().zip(orders.reversed()).forEach { (lines, order) ->
            listOf(order.invoice_number, "Kasir: Dewi Lestari", "TOTAL: Rp ${if (order.id == orders[0].id) "36.000" else "22.000"}")
                .forEach { assertTrue("$it in $lines", it in lines) }
        }

        // The day before has no orders.
        compose.onNodeWithContentDescription("Hari sebelumnya").performClick()
        waitFor { shown(formatClosingNavDate(today.minusDays(1))) && shown("Belum ditutup") }
        // The snackbar covers the bottom of the screen until it goes.
        waitFor { !shown("Mencetak 2 struk") }
        click("Cetak Semua Struk")
        // Nothing more is printed for an empty day: the count stays at 2.
        waitFor("Tidak ada transaksi pada tanggal ini")
        assertEquals(2, printer.receipts().size)
    }
}
