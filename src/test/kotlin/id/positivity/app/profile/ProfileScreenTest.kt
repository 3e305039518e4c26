package id.positivity.app.profile

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import id.positivity.app.TestBackend
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.profile.ProfileRepository
import id.positivity.app.feature.profile.ProfileScreen
import id.positivity.app.feature.profile.ProfileViewModel
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Types the content:// Uris a photo picker hands back (their bytes are registered with the resolver). */
class PickedFileProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Returns image/png for a path ending in ".png" and text/plain for anything else, so
     * "foto.png" counts as an image and "catatan.txt" does not.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".png")) "image/png" else "text/plain"
    /**
     * The other operations are unused and return null or zero.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val backend = TestBackend()
    private val store get() = backend.server.store
    /**
     * Backed by Compose state, so assigning a new user from the screen's callback recomposes it.
     */
    private var user by mutableStateOf<UserDto?>(null)

    private fun open() {
        user = backend.login()
        val viewModel = ProfileViewModel(ProfileRepository(backend.api(), backend.context))
        compose.setContent {
            // The update callback stores the new user, and the log-out-all callback blocks on
            // backend.auth.logoutAll.
            ProfileScreen(user, { user = it }, {}, { runBlocking { backend.auth.logoutAll() } }, viewModel)
        }
        // The username line shows once the profile has loaded.
        waitFor("@owner")
        // Clears the calls made while loading, so tests count only their own requests.
        backend.server.calls.clear()
    }

    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(timeoutMillis = 15_000) {
        // With present false, this waits for the text to disappear instead.
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * Requiring a set-text action picks the input field and not some other node showing the same
     * label.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    /** The message [text] shows in the open sheet's own window, beside its [button]. */
    private fun assertInSheet(text: String, button: String) =
        compose.onNode(isRoot() and hasAnyDescendant(hasText(text)) and hasAnyDescendant(hasText(button))).assertExists()

    /**
     * Clears the field first, so the new text replaces the old instead of being appended to it.
     */
    private fun SemanticsNodeInteraction.retype(text: String) = apply { performTextClearance(); performTextInput(text) }

    private fun tap(text: String) {
        // Scrolls the page until the target is reachable before clicking it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    /** Taps "Ganti foto" and answers the photo picker with a content:// Uri named [name] holding [bytes]. */
    private fun pick(name: String, bytes: ByteArray) {
        val uri = Uri.parse("content://picked/$name")
        // Registers the provider under the "picked" authority, which matches the Uri above, so
        // getType answers for it.
        Robolectric.setupContentProvider(PickedFileProvider::class.java, "picked")
        shadowOf(backend.context.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        tap("Ganti foto")
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        // Tapping the button launched the picker; its request is taken from the activity's
        // started-for-result queue.
        val request = activity.nextStartedActivityForResult
        // Delivers the picked Uri as a successful result, just as a real picker would.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun changePassword(current: String, password: String, confirmation: String) {
        field("Kata sandi saat ini").retype(current)
        field("Kata sandi baru").retype(password)
        field("Konfirmasi kata sandi baru").retype(confirmation)
        compose.onNodeWithText("Simpan kata sandi").performClick()
    }

    /**
     * Counts only change-password requests among the recorded server calls.
     */
    private fun passwordCalls() = backend.server.calls.count { it == "POST auth/change-password" }

    @Test
    fun editNameAndPhoneAndClearTheEmail() {
        open()
        tap("Ubah profil")
        field("Nama").retype("Budi Santosa")
        field("No. HP / WhatsApp").retype("0812 3456 789")
        // Emptying the email field is what sends null.
        field("Email (opsional)").performTextClearance()
        compose.onNodeWithText("Simpan").performClick()
        waitFor("Profil berhasil disimpan.")

        // The blank email goes out as null and clears the stored one.
        assertEquals(listOf("Budi Santosa", "0812 3456 789", null), user!!.run { listOf(name, phone, email) })
        // Reads the profile back from the server to confirm it was stored, not only shown.
        val me = runBlocking { backend.auth.me() }!!
        assertEquals(listOf("Budi Santosa", "0812 3456 789", null), listOf(me.name, me.phone, me.email))
        waitFor("Budi Santosa")
        // The edit form closes after a successful save.
        waitFor("Edit informasi", present = false)
    }

    @Test
    fun uploadAnAvatarServedBackThenRemoveIt() {
        open()
        // A text file is rejected on the device, before any request is sent.
        pick("catatan.txt", "bukan gambar".toByteArray())
        waitFor("Gunakan PNG, JPG, WEBP, atau GIF.")
        assertTrue(backend.server.calls.isEmpty())

        // A 4×4 bitmap encoded as PNG serves as a valid image.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        pick("foto.png", png)
        waitFor("Foto profil diperbarui.")
        val url = user!!.avatar_url!!
        // The returned URL serves back exactly the uploaded bytes.
        assertArrayEquals(png, URL(url).readBytes())
        assertEquals(url, runBlocking { backend.auth.me() }!!.avatar_url)

        tap("Hapus foto")
        waitFor("Foto profil dihapus.")
        assertNull(user!!.avatar_url)
        // Removing the photo also deletes the stored file on the server.
        assertTrue(store.files.isEmpty())
        waitFor("Hapus foto", present = false)
    }

    @Test
    fun changePasswordRefusesAWrongCurrentOneThenTheNewOneLogsIn() {
        open()
        tap("Ubah kata sandi")
        changePassword("salah1234", "rahasia99", "rahasia99")
        waitFor("The current password is incorrect.")
        // The server's error stays inside the still-open password sheet.
        assertInSheet("The current password is incorrect.", "Simpan kata sandi")

        // Only the current password is retyped; the new and confirmation fields keep "rahasia99".
        field("Kata sandi saat ini").retype("owner123")
        compose.onNodeWithText("Simpan kata sandi").performClick()
        waitFor("Kata sandi berhasil diubah.")
        waitFor("Simpan kata sandi", present = false)
        // The rejected attempt and the accepted one make two requests.
        assertEquals(2, passwordCalls())
        // The old password no longer logs in, but the new one does.
        assertTrue(runCatching { backend.login("owner", "owner123") }.isFailure)
        assertEquals("owner", backend.login("owner", "rahasia99").username)
    }

    @Test
    fun aShortOrUnconfirmedPasswordShowsItsRuleAndSendsNothing() {
        open()
        tap("Ubah kata sandi")
        // "pendek" has 6 characters, below the 8-character minimum.
        changePassword("owner123", "pendek", "pendek")
        waitFor("Kata sandi baru minimal 8 karakter.")
        assertInSheet("Kata sandi baru minimal 8 karakter.", "Simpan kata sandi")
        changePassword("owner123", "rahasia99", "rahasia98")
        waitFor("Konfirmasi kata sandi tidak cocok.")
        // Neither rule failure sends a request.
        assertEquals(0, passwordCalls())
        compose.onNodeWithText("Simpan kata sandi").assertExists()
    }

    @Test
    fun logOutOfAllDevicesOnlyAfterConfirming() {
        // An extra login creates a second token, so there are two sessions to revoke.
        backend.login()
        open()
        assertEquals(2, store.tokens.size)
        tap("Keluar semua perangkat")
        // Cancelling the confirmation keeps both tokens.
        compose.onNodeWithText("Batal").performClick()
        waitFor("Keluar semua perangkat?", present = false)
        assertEquals(2, store.tokens.size)

        tap("Keluar semua perangkat")
        compose.onNodeWithText("Keluar semua").performClick()
        compose.waitUntil(timeoutMillis = 15_000) { store.tokens.isEmpty() }
        // Logging out of all devices also clears the locally stored token.
        assertNull(runBlocking { backend.tokens.read() })
    }
}
