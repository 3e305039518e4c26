/*
 * Drives the real MainActivity under Robolectric against the replacement server through start-up.
 * It covers the splash, a refused and then an accepted login, and the role-dependent navigation
 * shell. It also opens every bar item and More-sheet entry, logs out, skips the login with a
 * stored token, and keeps a tablet nav placement across a restart. Helpers poll the Compose
 * semantics tree for matching nodes and fill the login form's two text fields in order.
 */
package id.positivity.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app as it starts: MainActivity with Hilt, the splash, the login and the shell. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The empty rule launches no activity; each test starts MainActivity through launch(), and the
     * rule finds its compositions.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Built before each launch, it resets the server's seed data and clears the stored token.
     */
    private val backend = TestBackend()
    private val fields = hasSetTextAction()
    /**
     * Matching the click action as well as the text selects the button rather than any plain text
     * reading Masuk.
     */
    private val loginButton = hasText("Masuk") and hasClickAction()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Polls for up to 20 seconds until at least one node matches, and fails with a timeout
     * otherwise.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(20_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForText(text: String) = waitFor(hasText(text, substring = true))

    private fun logIn(username: String, password: String) {
        waitFor(loginButton)
        // Replacing rather than appending lets logIn run after an earlier attempt has left text in
        // the fields. Field 0 is the username and field 1 the password.
        compose.onAllNodes(fields)[0].performTextReplacement(username)
        compose.onAllNodes(fields)[1].performTextReplacement(password)
        compose.onNode(loginButton).performClick()
    }

    private fun openMore(entry: String) {
        // Each entry is reached by first opening the More sheet through its Lainnya icon.
        compose.onNodeWithContentDescription("Lainnya").performClick()
        // The user's "Profil" and "Keluar" buttons sit outside the sheet's scrolling list.
        compose.onNode(hasText(entry) and hasClickAction()).apply { if (entry != "Profil" && entry != "Keluar") performScrollTo() }
            .performClick()
    }

    @Test
    fun splashGivesWayToLoginWhichRefusesAWrongPasswordThenOpensTheCashiersShell() {
        // With the clock paused, the splash delay cannot elapse, so the logo is still shown;
        // resuming the clock lets the splash hand over to the login.
        compose.mainClock.autoAdvance = false
        launch()
        compose.onNodeWithContentDescription("Logo POSitivity").assertExists()
        compose.mainClock.autoAdvance = true
        waitFor(loginButton)
        // The button stays disabled while a field is empty, here after only the username is typed.
        compose.onNode(loginButton).assertIsNotEnabled()
        compose.onAllNodes(fields)[0].performTextInput("kasir")
        compose.onNode(loginButton).assertIsNotEnabled()
        compose.onAllNodes(fields)[1].performTextInput("salah")
        compose.onNode(loginButton).performClick()
        waitForText("Username atau password salah.")

        logIn("kasir", "kasir123")
        // The cashier's shell shows POS and Pesanan but no Dashboard item.
        waitForText("Kasir")
        compose.onNode(hasContentDescription("POS")).assertExists()
        compose.onNode(hasContentDescription("Pesanan")).assertExists()
        assertTrue(compose.onAllNodes(hasContentDescription("Dashboard")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun everyBarItemAndMoreEntryOpensItsScreenAndLogoutReturnsToLogin() {
        // Grants the owner role floor_plan.manage in the server store before login, so the session
        // that follows carries it.
        backend.server.store.roles.first { it.system_key == "owner" }.let { it.permissions += "floor_plan.manage" }
        launch()
        logIn("owner", "owner123")
        waitForText("Halo, Budi Santoso")
        listOf(
            "POS" to "Cari menu atau SKU",
            "Pesanan" to "Riwayat transaksi dan pesanan",
            "Menu" to "Kopi · KOP-001",
            "Dashboard" to "Grafik Penjualan",
        ).forEach { (item, screen) ->
            compose.onNodeWithContentDescription(item).performClick()
            // Each pair is a bar item and a text expected on its screen; waiting for that text
            // confirms the screen opened.
            waitForText(screen)
        }
        listOf(
            "Closing" to "Tutup buku harian dan rekap bulanan",
            "Meja & Denah" to "Floor-plan — belum tersedia",
            "User Management" to "Sari Wulandari",
            "Roles & Permissions" to "Atur fitur yang boleh diakses tiap peran",
            "Pengeluaran" to "Catat biaya operasional dan kategorinya",
            "Reports" to "Pembayaran",
            "Settings" to "Nama bisnis",
            "Printer" to "Lebar kertas",
            "Profil" to "Akun, kata sandi, dan sesi",
        ).forEach { (entry, screen) ->
            openMore(entry)
            waitForText(screen)
        }
        openMore("Keluar")
        waitFor(loginButton)
        // Keluar also revokes the token on the server, leaving its token table empty.
        assertTrue(backend.server.store.tokens.isEmpty())
    }

    @Test
    fun aStoredTokenSkipsTheLogin() {
        // The token is saved to the same TokenStore the app reads, so the launched app opens
        // straight into the cashier's shell.
        backend.login("kasir", "kasir123")
        launch()
        waitForText("Kasir")
        assertTrue(compose.onAllNodes(loginButton).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun theNavPlacementChosenOnATabletIsKeptAfterARestart() {
        // A 1280x800dp qualifier gives the app a tablet-sized window.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp")
        backend.login()
        // use closes the first scenario, destroying its activity, before the second launch reads
        // the saved choice back.
        launch().use {
            waitForText("Total Penjualan")
            openMore("Tampilan navigasi")
            compose.onNodeWithText("Kanan").performClick()
            // The choice is written by the view model, which cancels the write when it is cleared.
            waitFor(hasText("Kanan") and isSelected())
        }
        launch()
        waitForText("Total Penjualan")
        openMore("Tampilan navigasi")
        compose.onNode(hasText("Kanan") and hasClickAction()).assertIsSelected()
    }
}
