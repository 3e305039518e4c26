/*
 * Exercises the roles screen against TestBackend: creating, editing and deleting a role, server
 * refusals, search and kind filters, form checks before any request, and the no-access view. open
 * logs in, clears the recorded server calls and composes RolesScreen on a fresh view model, so
 * later call assertions see only what the screen sent. Helpers find nodes by text, content
 * description or semantics id and poll for up to 15 seconds. Direct reads of the role store go
 * through its lock.
 */
package id.positivity.app.roles

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import id.positivity.app.TestBackend
import id.positivity.app.core.network.UpdateRoleRequest
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.roles.RolesRepository
import id.positivity.app.feature.roles.RolesScreen
import id.positivity.app.feature.roles.RolesViewModel
import id.positivity.stubs.StubRole
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RolesScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = TestBackend()
    private val store get() = backend.server.store

    /** The Roles screen for [username], its view model built from the app's repository and API. */
    private fun open(username: String = "owner", password: String = "owner123") {
        val user = backend.login(username, password)
        // Cleared after login, under the store's lock, so the login request is never counted by
        // the later checks on calls.
        synchronized(store) { backend.server.calls.clear() }
        val viewModel = RolesViewModel(RolesRepository(backend.api()))
        compose.setContent { RolesScreen(user, viewModel) }
    }

    /**
     * Returns presence rather than a count; waitFor and waitGone poll it from opposite sides.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(timeoutMillis = 15_000) { shown(text) }
    private fun waitGone(text: String) = compose.waitUntil(timeoutMillis = 15_000) { !shown(text) }
    /** The list's reload after a save or delete has ended (its refresh button is back). */
    private fun waitReloaded() = compose.waitUntil(timeoutMillis = 15_000) {
        compose.onAllNodesWithContentDescription("Muat ulang").fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * A text field whose current text or label matches; in the edit form the description is found
     * by its old value.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Scrolls the screen's single scrollable container until a node with the text is composed. It
     * throws if nothing matches, and the delete test relies on that.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /** Opens the ⋮ menu of the role card named [role] and picks [item]. */
    private fun cardMenu(role: String, item: String) {
        // The card may be outside the composed part of the list, so the container is scrolled to
        // its menu button before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Opsi $role"))
        compose.onNodeWithContentDescription("Opsi $role").performClick()
        click(item)
    }

    /** Clicks the checkbox of the permission row labelled [label] (the node just before its label). */
    private fun tick(label: String) {
        scrollTo(label)
        // The checkbox has no text of its own, so it is found as the sibling just before the label
        // under their shared parent.
        val text = compose.onNodeWithText(label).fetchSemanticsNode()
        val row = text.parent!!.children
        // If the label were its parent's first child, the index would be -1 and the lookup would
        // throw.
        val box: SemanticsNode = row[row.indexOfFirst { it.id == text.id } - 1]
        // Matching on the semantics id clicks exactly that checkbox.
        compose.onNode(SemanticsMatcher("checkbox of $label") { it.id == box.id }).performClick()
    }

    /**
     * single throws unless exactly one role has the name.
     */
    private fun role(name: String) = synchronized(store) { store.roles.single { it.name == name } }

    @Test
    fun createEditAndDeleteRoleWithPermissionsFromTwoGroups() {
        open()
        waitFor("Cashier")
        click("Peran")
        waitFor("Buat peran baru")
        field("Nama peran").performTextInput("Barista")
        field("Deskripsi").performTextInput("Membuat minuman")
        // The first group (Transaksi) opens expanded: all of it, then one permission of Laporan.
        scrollTo("Pilih semua")
        click("Pilih semua")
        scrollTo("Laporan")
        click("Laporan")
        // "Lihat laporan" adds reports.access. Together with the whole Transaksi group, that makes
        // the four permissions checked below, in the order the store lists them.
        tick("Lihat laporan")
        click("Buat peran")
        waitFor("Peran dibuat")
        waitReloaded()
        // The snackbar covers the bottom of the screen until it goes.
        waitGone("Peran dibuat")
        // So "Pilih semua" gave kitchen.access, orders.access and pos.access.
        assertEquals(listOf("kitchen.access", "orders.access", "pos.access", "reports.access"), role("Barista").permissions)
        assertEquals("Membuat minuman", role("Barista").description)

        cardMenu("Barista", "Edit")
        waitFor("Edit peran")
        field("Membuat minuman").performTextReplacement("Meracik kopi")
        // Ticking a checked row unticks it: "Layar dapur" drops kitchen.access and leaves three.
        tick("Layar dapur")
        click("Simpan perubahan")
        waitFor("Perubahan disimpan")
        waitGone("Perubahan disimpan")
        assertEquals("Meracik kopi", role("Barista").description)
        assertEquals(listOf("orders.access", "pos.access", "reports.access"), role("Barista").permissions)

        cardMenu("Barista", "Delete")
        waitFor("Hapus peran?")
        click("Hapus")
        waitFor("Peran dihapus")
        waitReloaded()
        assertTrue(synchronized(store) { store.roles.none { it.name == "Barista" } })
        // scrollTo throws when no node has the text, so a failure proves the card left the list.
        assertTrue(runCatching { scrollTo("Barista") }.isFailure)
    }

    @Test
    fun protectedRolesAndRolesInUseAreRefusedWithTheServersMessage() {
        backend.login()
        val repository = RolesRepository(backend.api())
        // Runs the suspend call and returns the user message of whatever it throws, or null if it
        // succeeds.
        fun refusal(block: suspend () -> Unit) = runBlocking { runCatching { block() }.exceptionOrNull()?.toUserMessage() }
        // Role 1 is refused as protected, for both delete and update.
        assertEquals("Protected roles cannot be deleted.", refusal { repository.delete(1) })
        assertEquals(
            "Protected roles cannot be changed.",
            refusal { repository.update(1, UpdateRoleRequest("Pemilik", null, listOf("pos.access"))) },
        )
        // Role 3 still has one user, so the server refuses to delete it.
        assertEquals("This role is still assigned to 1 user(s).", refusal { repository.delete(3) })
        // The three seeded roles remain, in order, after the refusals.
        assertEquals(listOf("Owner", "Manager", "Cashier"), store.roles.map { it.name })

        // A role with id 50 and no user, added straight into the store before the list loads.
        synchronized(store) { store.roles += StubRole(50, "Barista", permissions = listOf("pos.access")) }
        open()
        waitFor("Cashier")
        // The list knows Cashier has a user, so the screen refuses without asking the server.
        cardMenu("Cashier", "Delete")
        waitFor("Peran masih dipakai 1 pengguna — tidak bisa dihapus")
        // Counted against the calls recorded since open cleared them.
        assertTrue(backend.server.calls.none { it.startsWith("DELETE") })
        // Barista had no user when the list loaded; by the time it is deleted, kasir holds it.
        synchronized(store) { store.users.first { it.username == "kasir" }.roleId = 50 }
        cardMenu("Barista", "Delete")
        click("Hapus")
        waitFor("This role is still assigned to 1 user(s).")
        // role throws unless exactly one Barista remains; it still has id 50.
        assertEquals(50L, role("Barista").id)
    }

    @Test
    fun searchAndKindFilterNarrowTheList() {
        open()
        waitFor("Cashier")
        compose.onNodeWithContentDescription("Cari").performClick()
        field("Cari nama atau deskripsi peran...").performTextInput("kasir")
        waitGone("Manager")
        assertTrue(shown("Cashier") && !shown("Owner"))
        // Clearing the search brings back the full list before the kind filter is tried.
        compose.onNode(hasSetTextAction()).performTextClearance()
        scrollTo("Owner")

        compose.onNodeWithContentDescription("Filter").performClick()
        // Matching on text plus click action picks the filter option rather than other text with
        // the same words; "Dilindungi" keeps only Owner.
        compose.onNode(hasText("Dilindungi") and hasClickAction()).performClick()
        waitGone("Cashier")
        assertTrue(shown("Owner") && !shown("Manager"))
        compose.onNodeWithContentDescription("Filter").performClick()
        // "Custom" swaps the list to Manager and Cashier.
        compose.onNode(hasText("Custom") and hasClickAction()).performClick()
        waitGone("Owner")
        assertTrue(shown("Manager") && shown("Cashier"))
        compose.onNodeWithContentDescription("Filter").performClick()
        click("Reset")
        // After Reset, scrollTo throws unless each role can be reached.
        listOf("Owner", "Manager", "Cashier").forEach { scrollTo(it) }
    }

    @Test
    fun savingWithoutNameOrPermissionsIsRefusedBeforeTheServer() {
        open()
        waitFor("Cashier")
        click("Peran")
        waitFor("Buat peran baru")
        // Saving the empty form stops at the name check.
        click("Buat peran")
        waitFor("Nama peran wajib diisi")
        // The message covers neither button, so a tap while it shows still saves.
        val message = compose.onNodeWithText("Nama peran wajib diisi").fetchSemanticsNode().boundsInRoot
        for (button in listOf("Batal", "Buat peran")) {
            // The button's text is the assertion message, so a failure names the button that
            // overlaps.
            assertFalse(button, message.overlaps(compose.onNodeWithText(button).fetchSemanticsNode().boundsInRoot))
        }
        field("Nama peran").performTextInput("Barista")
        click("Buat peran")
        // With a name but no permission, the next check fires.
        waitFor("Pilih minimal satu permission")
        // No POST roles was recorded, so both checks ran before any request.
        assertTrue(backend.server.calls.none { it == "POST roles" })
    }

    @Test
    fun usersWithoutRolesManageAreShownNoAccess() {
        open("manager", "manager123")
        waitFor("Anda tidak memiliki akses peran & hak akses.")
        // Without access the screen never requests the role list.
        assertTrue(backend.server.calls.none { it == "GET roles" })
    }
}
