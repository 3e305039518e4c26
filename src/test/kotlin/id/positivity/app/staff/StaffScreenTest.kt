/*
 * Tests the staff screen against TestBackend: adding staff up to the plan's user limit, renaming
 * and deactivating, search and status filters, add-form checks, and a reload that races an earlier
 * answer. openAsOwner composes StaffScreen for the owner, waits for the list and clears recorded
 * calls. Presence in the staff list is tested by scrolling it to a matcher: listed turns a failed
 * scroll into false, and waitListed polls that. New staff get the password rahasia123, so a test
 * can then log in as them through backend.auth.
 */
package id.positivity.app.staff

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import id.positivity.app.TestBackend
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.staff.StaffRepository
import id.positivity.app.feature.staff.StaffScreen
import id.positivity.app.feature.staff.StaffViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StaffScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = TestBackend()
    private val store get() = backend.server.store

    private fun openAsOwner() {
        val owner = backend.login()
        // The view model is also given backend.auth besides the repository.
        val viewModel = StaffViewModel(StaffRepository(backend.api()), backend.auth)
        compose.setContent { StaffScreen(owner, "User Management", "Kelola tim", viewModel) }
        waitFor("Budi Santoso")
        // Cleared after the first load, so checks on calls count only the test's own requests.
        backend.server.calls.clear()
    }

    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(timeoutMillis = 15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * A text field matched by its label text.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    /** The message [text] shows in the open form sheet's own window, beside its Simpan button. */
    private fun assertInSheet(text: String) =
        compose.onNode(isRoot() and hasAnyDescendant(hasText(text)) and hasAnyDescendant(hasText("Simpan"))).assertExists()

    private fun SemanticsNodeInteraction.retype(text: String) = apply { performTextClearance(); performTextInput(text) }

    /** A reload just as the previous one's answer comes in keeps loading, with no error. */
    @Test
    fun aReloadAsTheOldListArrivesKeepsLoadingWithoutAnError() {
        backend.login()
        val viewModel = StaffViewModel(StaffRepository(backend.api()), backend.auth)
        // Lets pending work finish before each read, so assertions see settled state.
        val state = { compose.waitForIdle(); viewModel.state.value }
        // The second reload starts while the first one's answer is arriving; it must stay loading
        // and show no error.
        backend.asAnswerArrives(start = { viewModel.reloadStaff() }) {
            viewModel.reloadStaff()
            assertTrue(state().loading)
            assertEquals(null, state().error)
        }
        compose.waitUntil(15_000) { !state().loading }
        // After the race the list comes from the server and includes Budi Santoso.
        assertTrue(state().staff.any { it.name == "Budi Santoso" })
    }

    /** Whether the staff list holds a node matching [matcher] anywhere; it is scrolled into view if so. */
    private fun listed(matcher: SemanticsMatcher) =
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess

    /**
     * Polls listed until it equals present; present = false waits until no scroll can reach a
     * matching node.
     */
    private fun waitListed(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(timeoutMillis = 15_000) { listed(matcher) == present }

    /**
     * Row actions are icon buttons named by content description, scrolled into view before the
     * click.
     */
    private fun tapInList(description: String) {
        waitListed(hasContentDescription(description))
        compose.onNodeWithContentDescription(description).performClick()
    }

    /** Fills the open add form; the role menu starts on the first assignable role (Owner). */
    private fun fillNewStaff(username: String, name: String, role: String, password: String, confirmation: String = password) {
        field("Username").retype(username)
        field("Nama").retype(name)
        // The role menu opens by tapping its current value, Owner, and then the wanted role is
        // chosen.
        compose.onNodeWithText("Owner").performScrollTo().performClick()
        compose.onNodeWithText(role).performClick()
        field("Password").performScrollTo().retype(password)
        field("Konfirmasi Password").performScrollTo().retype(confirmation)
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
    }

    /**
     * The fixed password lets the test log in as each new user afterwards.
     */
    private fun addStaff(username: String, name: String, role: String) {
        compose.onNodeWithText("Tambah").performClick()
        waitFor("Tambah Staff")
        fillNewStaff(username, name, role, "rahasia123")
        waitFor("Staff berhasil ditambahkan")
        // Waits for the sheet to close after a successful save.
        waitFor("Tambah Staff", present = false)
    }

    @Test
    fun ownerAddsCashierAndManagerUpToTheSeatLimitAndTheyCanLogIn() {
        // Five seats with three users at the start leaves room for exactly two more.
        store.plan.max_users = 5
        openAsOwner()
        waitFor("Pengguna paket Pro: 3/5")

        addStaff("rina", "Rina Kasir", "Cashier")
        addStaff("andi", "Andi Manajer", "Manager")

        // The plan is read again after each save, so the fifth seat turns adding off.
        waitFor("Batas pengguna paket Pro tercapai (5/5)")
        // At 5/5 the add button is disabled.
        compose.onNodeWithText("Tambah").assertIsNotEnabled()
        val cashier = runBlocking { backend.auth.login("rina", "rahasia123") }
        // The new cashier logs in with that role and the branch Cabang Utama.
        assertEquals("Cashier" to "Cabang Utama", cashier.role?.name to cashier.branch?.name)
        assertEquals("Manager", runBlocking { backend.auth.login("andi", "rahasia123") }.role?.name)
    }

    @Test
    fun ownerRenamesAndDeactivatesStaffButNotThemself() {
        openAsOwner()
        tapInList("Ubah Dewi Lestari")
        // The edit form opens with the current name, which retype replaces.
        field("Nama").retype("Dewi Anggraini")
        compose.onNodeWithText("Simpan Perubahan").performScrollTo().performClick()
        waitFor("Perubahan disimpan")
        // The kasir account holds the renamed Dewi.
        assertEquals("Dewi Anggraini", store.users.first { it.username == "kasir" }.name)

        tapInList("Nonaktifkan Budi Santoso")
        // The owner's own row is refused on the client: the PUT list below holds only the two
        // requests for user 3.
        waitFor("Tidak dapat mengubah status akun Anda sendiri")

        tapInList("Nonaktifkan Dewi Anggraini")
        compose.onNodeWithText("Nonaktifkan staff?").assertExists()
        compose.onNodeWithText("Nonaktifkan").performClick()
        waitFor("Staff dinonaktifkan")
        // The row's action turns into Aktifkan once the list reflects the change.
        waitListed(hasContentDescription("Aktifkan Dewi Anggraini"))
        // Both the rename and the deactivation are PUT requests on user 3.
        assertEquals(listOf("PUT auth/users/3", "PUT auth/users/3"), backend.server.calls.filter { it.startsWith("PUT") })

        // The deactivated account is refused at login with the server's message.
        val refused = runCatching { runBlocking { backend.auth.login("kasir", "kasir123") } }.exceptionOrNull()
        assertEquals("Akun kamu sudah dinonaktifkan. Hubungi admin.", refused?.toUserMessage())
    }

    @Test
    fun searchAndStatusFilterNarrowTheList() {
        // kasir is made inactive in the store before the screen loads.
        store.users.first { it.username == "kasir" }.status = "inactive"
        openAsOwner()
        compose.onNodeWithContentDescription("Cari").performClick()
        // "SARI" finds Sari Wulandari, so the search ignores case.
        compose.onNode(hasSetTextAction()).performTextInput("SARI")
        waitListed(hasText("Budi Santoso"), present = false)
        assertTrue(listed(hasText("Sari Wulandari")))

        compose.onNode(hasSetTextAction()).performTextClearance()
        waitListed(hasText("Budi Santoso"))
        compose.onNodeWithContentDescription("Filter").performClick()
        // Nonaktif keeps only the inactive account, Dewi Lestari of kasir.
        compose.onNodeWithText("Nonaktif").performClick()
        waitListed(hasText("Budi Santoso"), present = false)
        assertTrue(listed(hasText("Dewi Lestari")))
        assertFalse(listed(hasText("Sari Wulandari")))
    }

    @Test
    fun addFormRefusesMismatchedConfirmationAndATakenUsername() {
        openAsOwner()
        compose.onNodeWithText("Tambah").performClick()
        waitFor("Tambah Staff")
        fillNewStaff("rina", "Rina Kasir", "Cashier", "rahasia123", confirmation = "rahasia124")
        // The mismatched confirmation is caught in the form.
        waitFor("Konfirmasi password tidak cocok")
        assertInSheet("Konfirmasi password tidak cocok")
        // No register-staff request was sent.
        assertTrue(backend.server.calls.none { it.endsWith("auth/register-staff") })

        field("Konfirmasi Password").retype("rahasia123")
        // kasir is already taken, and only the server can report that.
        field("Username").performScrollTo().retype("kasir")
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
        waitFor("The username has already been taken.")
        assertInSheet("The username has already been taken.")
        // Still three users, and the sheet stays open for correction.
        assertEquals(3, store.users.size)
        compose.onNodeWithText("Tambah Staff").assertExists()
    }
}
