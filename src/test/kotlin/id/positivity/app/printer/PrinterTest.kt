/*
 * Robolectric tests exercise PrinterController against StubPrinter, both through PrinterScreen and
 * by calling the controller directly, and they assert on the receipt lines the stub records.
 * Printer settings live in a JVM-wide DataStore that is cleared before each test. A second
 * controller built in the same test reads whatever the first saved, which stands in for an app
 * restart. Every wait idles the main looper on each check.
 */
package id.positivity.app.printer

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.TestBackend
import id.positivity.app.core.network.CheckoutItemRequest
import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.PosApi
import id.positivity.app.feature.printer.BluetoothPrinter
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.printer.PrinterDevice
import id.positivity.app.feature.printer.PrinterScreen
import id.positivity.app.feature.printer.PrinterSettings
import id.positivity.app.feature.printer.PrinterViewModel
import id.positivity.app.feature.printer.printerDataStore
import id.positivity.stubs.StubPrinter
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrinterTest {
    @get:Rule
    val compose = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val printer = StubPrinter.install(app)

    /**
     * Each call builds a new controller over the same application DataStore, so settings saved by
     * one are seen by the next.
     */
    private fun controller() = PrinterController(BluetoothPrinter(app), PrinterSettings(app))

    private fun showScreen(): PrinterViewModel {
        val viewModel = PrinterViewModel(controller())
        compose.setContent { PrinterScreen(viewModel = viewModel) }
        // The screen is ready once the stub's paired device name is listed.
        waitForText(StubPrinter.NAME)
        return viewModel
    }

    /** Idles the main looper on each check, where the app's coroutines resume after Bluetooth and DataStore work. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 15_000) {
        compose.waitForIdle()
        condition()
    }

    private fun waitForText(text: String) = waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The printer settings live in one DataStore for the whole JVM: each test starts without them. */
    @Before
    fun forgetSavedPrinter() {
        runBlocking { app.printerDataStore.edit { it.clear() } }
    }

    @Test
    fun listsConnectsAndTestPrintsAtThePaperWidth() {
        val viewModel = showScreen()
        compose.onNodeWithText(StubPrinter.ADDRESS).assertExists()
        compose.onNodeWithText("Pilih").performClick()
        waitForText("Terhubung ke ${StubPrinter.NAME}")
        // The selected device is marked active.
        compose.onNodeWithText("Aktif").assertExists()

        fun testReceipt(width: Int) =
            listOf("=".repeat(width), "", "TEST PRINT", "", "PRINTER TERHUBUNG", "", "Terima kasih", "", "=".repeat(width))
        compose.onNodeWithText("Tes cetak").performScrollTo().performClick()
        waitFor { printer.receipts().size == 1 }
        // The default paper width prints 32 columns.
        assertEquals(testReceipt(32), printer.receipts()[0])

        // Switching to 80mm widens the rule to 48 columns.
        compose.onNodeWithText("80mm").performScrollTo().performClick()
        waitFor { viewModel.state.value.paperWidth == "80mm" }
        compose.onNodeWithText("Tes cetak").performScrollTo().performClick()
        waitFor { printer.receipts().size == 2 }
        assertEquals(testReceipt(48), printer.receipts()[1])
    }

    @Test
    fun autoPrintPrintsTheOrderOnTheSavedPrinter() = runBlocking {
        val backend = TestBackend(app)
        backend.login("kasir", "kasir123")
        // Two Kopi Susu Gula Aren at 22.000 and one Roti Bakar at 17.000 make a 61.000 order.
        val order = backend.api<PosApi>().checkout(
            CheckoutRequest(
                UUID.randomUUID().toString(), "cash", customer_name = "Budi",
                items = listOf(CheckoutItemRequest(2, 2), CheckoutItemRequest(6, 1)),
            ),
        ).data!!.order

        val first = controller()
        first.printOrder(order)
        // With no device chosen, printOrder reports an error instead of printing.
        assertEquals("Belum ada printer terpilih", first.state.value.error)
        first.connect(PrinterDevice(StubPrinter.ADDRESS, StubPrinter.NAME))
        first.setAutoPrint(false)
        // With auto print turned off, printOrder sends nothing even though a printer is connected.
        first.printOrder(order)
        assertTrue("auto print off prints nothing", printer.bytes.isEmpty())
        // Turned back on, and saved, before the second controller reads the settings.
        first.setAutoPrint(true)

        // After a restart the controller, which shows the saved printer once it has read the
        // settings, reconnects to it by itself.
        val again = controller()
        // refresh loads the saved settings, after which printing reconnects to the saved device.
        again.refresh()
        again.printOrder(order, cashierName = "Dewi Lestari")
        assertEquals("Struk tercetak", again.state.value.info)
        val lines = printer.receipts().single()
        // Pads to 32 columns, with the left text flush left and the right text flush right; for
        // example, "Subtotal" (8) and "Rp 61.000" (9) get 32 − 8 − 9 = 15 spaces between them.
        fun row(left: String, right: String) = left + " ".repeat(32 - left.length - right.length) + right
        listOf(
            order.invoice_number, "Kasir: Dewi Lestari", "Budi", "Kopi Susu Gula Aren", row("2 x Rp 22.000", "Rp 44.000"),
            "Roti Bakar", row("1 x Rp 17.000", "Rp 17.000"), row("Subtotal", "Rp 61.000"), "TOTAL: Rp 61.000",
        ).forEach { assertTrue("$it in $lines", it in lines) }
    }

    @Test
    fun withoutBluetoothPermissionConnectAsksForIt() {
        showScreen()
        // The permission is denied only after the list has loaded, so the device is on screen but
        // connecting is refused.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        compose.onNodeWithText("Pilih").performClick()
        waitForText("Beri izin Bluetooth dulu")
        // The failed attempt leaves the status as not connected.
        compose.onNodeWithText("Belum terhubung").assertExists()

        // Without the permission no paired printer can be read.
        compose.onNodeWithText("Muat ulang").performScrollTo().performClick()
        waitForText("Pair printer di Pengaturan Bluetooth Android, lalu muat ulang.")
        // Reloading without the permission drops the stub printer from the list.
        compose.onNodeWithText(StubPrinter.NAME).assertDoesNotExist()
        assertTrue(printer.bytes.isEmpty())
    }
}
