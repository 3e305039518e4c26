/*
 * Drives the reports dashboard and the full reports screen against an in-process TestBackend under
 * Robolectric, and checks the figures they render for a known set of sales and one expense. seed
 * logs in and records a QRIS sale dated yesterday, a cash sale today and a Rp 25.000 expense. Each
 * test then mounts a screen through openDashboard or openReports, which log in as the given user
 * and build the view model on the app's own repository and API. The helpers poll the semantics
 * tree for up to 15 seconds, because loads finish on their own schedule. Two tests skip seed and
 * look only at access refusals.
 */
package id.positivity.app.reports

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import id.positivity.app.TestBackend
import id.positivity.app.core.network.CheckoutItemRequest
import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.ExpensesApi
import id.positivity.app.core.network.PosApi
import id.positivity.app.core.network.StoreExpenseCategoryRequest
import id.positivity.app.core.network.StoreExpenseRequest
import id.positivity.app.feature.dashboard.DashboardRepository
import id.positivity.app.feature.dashboard.DashboardScreen
import id.positivity.app.feature.dashboard.DashboardViewModel
import id.positivity.app.feature.dashboard.ReportPeriodPreset
import id.positivity.app.feature.reports.ReportScreenTab
import id.positivity.app.feature.reports.ReportsRepository
import id.positivity.app.feature.reports.ReportsScreen
import id.positivity.app.feature.reports.ReportsViewModel
import id.positivity.app.feature.reports.formatReportDate
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * JUnit runs each test method on a new instance, so each test gets a new TestBackend.
     */
    private val backend = TestBackend()
    /**
     * A getter, so it reads the server's store again on each use.
     */
    private val store get() = backend.server.store
    /**
     * Set by seed; only tests that seed read it.
     */
    private lateinit var today: LocalDate

    /**
     * Posts one checkout and blocks until the API answers. Each pair becomes one
     * CheckoutItemRequest, and its second number is the quantity: in seed, 2L to 3 means three of
     * one item.
     */
    private fun checkout(method: String, customer: String, vararg items: Pair<Long, Int>) = runBlocking {
        backend.api<PosApi>().checkout(
            CheckoutRequest(UUID.randomUUID().toString(), method, customer_name = customer, items = items.map { (m, q) -> CheckoutItemRequest(m, q) }),
        )
    }

    /**
     * Yesterday: Sinta pays by QRIS for 3 Kopi Susu Gula Aren and 1 Roti Bakar (Rp 83.000). Today: Andi pays
     * cash for 2 Espresso (Rp 36.000), and Rp 25.000 goes on ice (Operasional).
     */
    private fun seed() {
        backend.login()
        val zone = ZoneId.systemDefault()
        today = LocalDate.now(zone)
        // Pins the server's clock to 10:00 yesterday in the system zone. This sale is then dated a
        // day before the cash sale, so both fall inside "7 hari terakhir" but only the cash sale
        // counts for "Hari ini".
        store.clock = Clock.fixed(today.minusDays(1).atTime(10, 0).atZone(zone).toInstant(), zone)
        // The finally restores the system clock even if the checkout throws, so the next checkout
        // and the expense are stamped today.
        try {
            checkout("qris", "Sinta", 2L to 3, 6L to 1)
        } finally {
            store.clock = Clock.system(zone)
        }
        checkout("cash", "Andi", 1L to 2)
        runBlocking {
            val api = backend.api<ExpensesApi>()
            // The expense needs a category id, so the category is created first; data!! makes the
            // seed fail at once if the server returns none.
            val category = api.createCategory(StoreExpenseCategoryRequest("Operasional")).data!!
            api.createExpense(StoreExpenseRequest(category.id, today.toString(), "Es batu", 25_000.0))
        }
    }

    /**
     * Returns a count instead of asserting, so callers can wait for a text to appear or to drop to
     * zero.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) > 0 }
    /**
     * Matches only clickable nodes holding the text, so a heading with the same words is not
     * picked. Pass scroll = false for date picker controls, which are clicked where they are.
     */
    private fun click(text: String, substring: Boolean = false, scroll: Boolean = true) =
        compose.onNode(hasText(text, substring) and hasClickAction()).apply { if (scroll) performScrollTo() }.performClick()
    /**
     * Formats the date the way report rows do, so row assertions follow the app's own format.
     */
    private fun day(date: LocalDate) = formatReportDate(date.toString())

    /** A dashboard card holding [label] and [value]. */
    private fun assertCard(label: String, value: String) =
        compose.onNode(hasText(value) and hasParent(hasAnyChild(hasText(label)))).assertExists()

    /** A report row holding all of [texts]. */
    private fun assertRow(vararg texts: String) = compose.onNode(texts.map { hasText(it) }.reduce { a, b -> a and b }).assertExists()

    /**
     * Returns a closure over opened rather than its value, so the test can check after later
     * clicks whether the dashboard fired onOpenAllReports.
     */
    private fun openDashboard(username: String = "owner", password: String = "owner123"): () -> Boolean {
        var opened = false
        val user = backend.login(username, password)
        val viewModel = DashboardViewModel(DashboardRepository(backend.api()))
        compose.setContent { DashboardScreen(user, onOpenAllReports = { opened = true }, viewModel = viewModel) }
        return { opened }
    }

    private fun openReports(username: String = "owner", password: String = "owner123"): ReportsViewModel {
        val user = backend.login(username, password)
        val viewModel = ReportsViewModel(ReportsRepository(backend.api()))
        compose.setContent { ReportsScreen(user, viewModel) }
        return viewModel
    }

    @Test
    fun dashboardShowsThePeriodWithItsTrendAndReloadsOnAPresetChange() {
        seed()
        val opened = openDashboard()
        // The seven day total covers both seeded sales: 83.000 + 36.000 = 119.000.
        click("7 hari terakhir")
        waitFor("Rp 119.000")
        // Nothing sold in the seven days before: the trend calls it new.
        waitFor("+ Baru dari periode sebelumnya")
        // Two orders average 119.000 / 2 = 59.500, shown as "Rp 59,5 rb". Net profit is 119.000 -
        // 25.000 = 94.000.
        assertCard("Pesanan", "2")
        assertCard("Rata-rata", "Rp 59,5 rb")
        assertCard("Pengeluaran", "Rp 25 rb")
        assertCard("Laba Bersih", "Rp 94 rb")

        click("Hari ini")
        // Today's total is the cash sale alone; against yesterday's 83.000 the change is (36.000 -
        // 83.000) / 83.000 ≈ -56,6%.
        waitFor("Rp 36.000")
        // Today against yesterday: 36.000 after 83.000.
        waitFor("-56,6% vs periode sebelumnya")
        // Today's single order minus today's expense gives 36.000 - 25.000 = 11.000 net.
        assertCard("Pesanan", "1")
        assertCard("Laba Bersih", "Rp 11 rb")

        // Sales only hides the cost side without asking the server again.
        val calls = backend.server.calls.size
        // onNode fails on more than one match, so the sales-only switch must be the only
        // toggleable node.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.waitUntil(15_000) { shown("Laba Bersih") == 0 }
        assertEquals(0, shown("Pengeluaran"))
        assertEquals(calls, backend.server.calls.size)

        click("Filter")
        // Filter should have fired onOpenAllReports, which sets the flag the closure reads.
        assertTrue(opened())
    }

    @Test
    fun reportTabsListSalesByDayAndTopItemPaymentsByMethodAndExpenses() {
        seed()
        openReports()
        click("7 hari terakhir")
        click("Penjualan")
        waitFor("Penjualan per hari")
        // Each day in the range is a row with its order count and total; yesterday's row holds the
        // QRIS sale.
        assertRow(day(today.minusDays(1)), "1 pesanan", "Rp 83.000")
        assertRow(day(today), "1 pesanan", "Rp 36.000")
        // Kopi Susu Gula Aren sold the most (3), ahead of Espresso (2) and Roti Bakar (1).
        assertRow("Kopi Susu Gula Aren", "3 terjual", "Rp 66.000")
        // Collects every node mentioning " terjual", reads each node's list of texts and keeps
        // those whose last text is a Rupiah amount, which are the item rows. Their order on screen
        // is the ranking.
        val top = compose.onAllNodesWithText(" terjual", substring = true).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].map { it.text } }.filter { it.last().startsWith("Rp") }
        assertEquals(listOf("Kopi Susu Gula Aren", "Espresso", "Roti Bakar"), top.map { it.first() })

        click("Pembayaran")
        waitFor("Per metode")
        // The total received is both sales, 83.000 + 36.000.
        assertRow("Total diterima", "Rp 119.000")
        assertRow("QRIS", "1 transaksi", "Rp 83.000")
        assertRow("Tunai", "1 transaksi", "Rp 36.000")

        click("Pengeluaran")
        waitFor("Per kategori")
        assertRow("Operasional", "Rp 25.000")
        assertRow("Total pengeluaran", "Rp 25.000")
    }

    /** West of UTC, a day picked in the range picker is still that day. */
    @Test
    fun customRangeOfOneDayShowsOnlyThatDay() {
        // seed runs inside the block too, so the dates it records and the today it keeps come from
        // the same setup as the screen.
        backend.westOfUtc {
            seed()
            openReports()
            click("7 hari terakhir")
            click("Penjualan")
            // Yesterday's row shows that the seven day report loaded before the range is changed.
            waitFor(day(today.minusDays(1)))

            click("Ubah", scroll = false)
            waitFor("Tentukan tanggal...")
            click("Tentukan tanggal...", scroll = false)
            // The picker's day cells hold the full US-English date, so today's cell is found by a
            // substring match on that form. Confirming a single picked day gives a one-day range.
            click(today.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)), substring = true)
            click("OK", scroll = false)
            // Passes once yesterday's row is gone and exactly one "1 pesanan" row, today's,
            // remains.
            compose.waitUntil(15_000) { shown(day(today.minusDays(1))) == 0 && shown("1 pesanan") == 1 }
            assertRow(day(today), "Rp 36.000")
            // The period shown is that one day.
            assertRow(day(today), "Ubah")
        }
    }

    /** A preset change just as the old period's answer comes in keeps loading the new period, with no error. */
    @Test
    fun aPresetChangeAsTheOldAnswerArrivesKeepsLoadingWithoutAnError() {
        seed()
        val reports = ReportsViewModel(ReportsRepository(backend.api()))
        val dashboard = DashboardViewModel(DashboardRepository(backend.api()))
        // Waits until both view models have finished their first load; waitForIdle inside the
        // condition lets their pending work run between checks.
        compose.waitUntil(15_000) { compose.waitForIdle(); reports.state.value.sales != null && dashboard.state.value.sales != null }
        // start begins the seven day load, and the block runs as its answer arrives, so Today is
        // picked while the older request is still completing.
        backend.asAnswerArrives(start = { reports.selectPreset(ReportPeriodPreset.Last7) }) {
            reports.selectPreset(ReportPeriodPreset.Today)
            compose.waitForIdle()
            // Overview stays marked as loading and no error appears: the late answer for the older
            // period neither ends the new load nor shows as a failure.
            assertEquals(ReportScreenTab.Overview, reports.state.value.tabLoading)
            assertEquals(null, reports.state.value.error)
        }
        compose.waitUntil(15_000) { compose.waitForIdle(); reports.state.value.sales != null }
        // The same race, run on the dashboard's view model.
        backend.asAnswerArrives(start = { dashboard.selectPreset(ReportPeriodPreset.Last7) }) {
            dashboard.selectPreset(ReportPeriodPreset.Today)
            compose.waitForIdle()
            assertTrue(dashboard.state.value.loading)
            assertEquals(null, dashboard.state.value.error)
        }
        compose.waitUntil(15_000) { compose.waitForIdle(); !dashboard.state.value.loading }
        // Once loading ends, the summary is the cash sale alone, so the Today request won over the
        // seven day answer.
        assertEquals(36_000.0, dashboard.state.value.summary!!.sales.total, 0.0)
    }

    @Test
    fun aUserWithoutReportAccessSeesNoReports() {
        // The cashier account opens the reports screen without the report permission.
        openReports("kasir", "kasir123")
        waitFor("Anda tidak memiliki akses laporan.")
        // No report content is drawn: the Overview label is absent.
        assertEquals(0, shown("Overview"))
    }

    @Test
    fun dashboardShowsTheServerRefusalAndRetryLoadsOnceAllowed() {
        seed()
        openDashboard("kasir", "kasir123")
        // The dashboard shows the server's refusal text unchanged.
        waitFor("This action is unauthorized.")
        // The cashier may not open reports, so the chart offers no way there.
        synchronized(store) { store.roles.first { it.name == "Cashier" }.permissions += "reports.access" }
        click("Coba Lagi")
        waitFor("Total Penjualan")
        // The retried load replaces the error with the totals.
        assertEquals(0, shown("This action is unauthorized."))
        assertEquals(0, shown("Filter"))
    }
}
