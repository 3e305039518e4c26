/*
 * Checks the settings screen against TestBackend: the owner saves profile fields, picks and
 * removes a logo and a QRIS image, a cashier sees everything disabled, and a failed load recovers
 * on retry. open composes the screen inside an activity result registry whose every launch returns
 * picked at once. viewModel is Compose state, so reopen swaps in a fresh view model and key
 * rebuilds the screen around it. sent lists the requests recorded since openAsOwner cleared them,
 * leaving out file downloads, and assertions read the server's settings object directly.
 */
package id.positivity.app.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.TestBackend
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.printer.BluetoothPrinter
import id.positivity.app.feature.printer.PrinterController
import id.positivity.app.feature.printer.PrinterSettings
import id.positivity.app.feature.printer.PrinterViewModel
import id.positivity.app.feature.settings.SettingsRepository
import id.positivity.app.feature.settings.SettingsScreen
import id.positivity.app.feature.settings.SettingsViewModel
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * Robolectric's application context, shared by the backend, the repository, the printer
     * classes and the PNG files.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val backend = TestBackend(app)
    /**
     * Read on each access, so assertions see the server's current settings.
     */
    private val settings get() = backend.server.store.settings

    /** The image the stand-in photo picker hands back on its next launch. */
    private var picked: Uri? = null
    /**
     * Every launch of any contract is answered at once with RESULT_OK and an Intent carrying
     * picked, so a test sets picked before tapping Pilih.
     */
    private val picker = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
            }
        }
    }
    /**
     * Held in Compose state, so assigning a new view model recomposes the content set in open.
     */
    private var viewModel by mutableStateOf<SettingsViewModel?>(null)

    private fun newViewModel() = SettingsViewModel(SettingsRepository(backend.api(), backend.api(), app))

    private fun open(user: UserDto) {
        val printer = PrinterViewModel(PrinterController(BluetoothPrinter(app), PrinterSettings(app)))
        viewModel = newViewModel()
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                // key(vm) gives each new view model a fresh subtree, so state remembered inside
                // SettingsScreen does not carry over.
                viewModel?.let { vm -> key(vm) { SettingsScreen(user, vm, printer) } }
            }
        }
    }

    private fun openAsOwner() {
        open(backend.login())
        // Waits for the first load, then clears calls so sent holds only what the test's own
        // actions cause.
        waitFor("Simpan pengaturan")
        backend.server.calls.clear()
    }

    /** Opens the screen again with a fresh ViewModel, which loads everything from the server. */
    private fun reopen() {
        viewModel = newViewModel()
        waitFor("Simpan pengaturan")
    }

    /**
     * waitForIdle runs pending work before each check; present = false waits for a substring match
     * to disappear.
     */
    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(timeoutMillis = 15_000) {
        compose.waitForIdle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    /**
     * Only nodes with editable text match, so a field is found by its label without hitting plain
     * text that reads the same; it is then scrolled into view.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performScrollTo()

    /**
     * Clears before typing, so the new text replaces the loaded value instead of adding to it.
     */
    private fun SemanticsNodeInteraction.retype(text: String) = apply { performTextClearance(); performTextInput(text) }

    private fun save() = compose.onNodeWithText("Simpan pengaturan").performScrollTo().performClick()

    /** Logo row buttons come before the QRIS row's. */
    private fun tap(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performScrollTo().performClick()

    /**
     * Writes a 4 by 4 red PNG into the cache directory and returns its file Uri with the exact
     * bytes written, so an upload can be compared byte for byte with what the server stored.
     */
    private fun pngFile(name: String): Pair<Uri, ByteArray> {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file) to file.readBytes()
    }

    /** What the app asked the server, leaving out the image loader's fetches of served files. */
    private fun sent() = synchronized(backend.server.store) { backend.server.calls.filterNot { it.startsWith("GET files/") } }

    /**
     * Looks up a stored file by the last path segment of its URL; a null URL throws. The pair
     * holds the content type first and the bytes second.
     */
    private fun servedFile(url: String?) = backend.server.store.files[url!!.substringAfterLast('/')]

    @Test
    fun ownerSavesNameTaxServiceAndFooterAndReloadShowsThem() {
        openAsOwner()
        field("Nama bisnis").retype("Kopi Senja")
        field("Pajak %").retype("10")
        field("Service charge %").retype("5")
        field("Teks footer struk").retype("Sampai jumpa lagi")
        save()
        waitFor("Pengaturan disimpan.")
        // One save sends both requests, the profile before the settings.
        assertEquals(listOf("PUT business-profile", "PUT settings"), sent())
        assertEquals("Kopi Senja", settings.businessName)
        assertEquals(10.0, settings.taxPercentage, 0.0)
        assertEquals(5.0, settings.servicePercentage, 0.0)
        assertEquals("Sampai jumpa lagi", settings.receiptFooter)

        // The fresh view model reloads from the server, so the fields show what was stored, not
        // what was typed.
        reopen()
        field("Nama bisnis").assertTextContains("Kopi Senja")
        field("Pajak %").assertTextContains("10")
        field("Service charge %").assertTextContains("5")
        field("Teks footer struk").assertTextContains("Sampai jumpa lagi")
    }

    @Test
    fun emptyNameSendsNothingAndPercentagesAreClampedWithABlankFooterCleared() {
        openAsOwner()
        field("Nama bisnis").retype("   ")
        save()
        // A name of only spaces is refused before any request, and the seeded name stays.
        waitFor("Nama bisnis wajib diisi.")
        assertTrue(sent().isEmpty())
        assertEquals("Kopi Positif", settings.businessName)
        // Waits for the message to go before typing again.
        waitFor("Nama bisnis wajib diisi.", present = false)

        // On save the name is trimmed, 150 is capped at 100, "abc" becomes 0, and a footer of only
        // spaces is stored as null.
        field("Nama bisnis").retype(" Kopi Senja ")
        field("Pajak %").retype("150")
        field("Service charge %").retype("abc")
        field("Teks footer struk").retype("  ")
        save()
        waitFor("Pengaturan disimpan.")
        assertEquals("Kopi Senja", settings.businessName)
        assertEquals(100.0, settings.taxPercentage, 0.0)
        assertEquals(0.0, settings.servicePercentage, 0.0)
        assertNull(settings.receiptFooter)
        // The fields then show the values as saved.
        field("Pajak %").assertTextContains("100")
        field("Service charge %").assertTextContains("0")
    }

    @Test
    fun pickedLogoIsUploadedOnSaveAndRemoved() {
        openAsOwner()
        val (uri, bytes) = pngFile("logo.png")
        picked = uri
        // A picked logo that isn't saved yet is only dropped: no server call.
        tap("Pilih")
        waitFor("Hapus")
        tap("Hapus")
        // Dropping the unsaved pick removes the Hapus button without a request.
        waitFor("Hapus", present = false)
        assertTrue(sent().isEmpty())

        tap("Pilih")
        // The second pick is uploaded only as part of the save.
        save()
        waitFor("Pengaturan disimpan.")
        val logo = settings.logoUrl
        // The stored file holds exactly the PNG's bytes and has an image content type.
        assertArrayEquals(bytes, servedFile(logo)?.second)
        assertTrue(servedFile(logo)!!.first.startsWith("image/"))

        tap("Hapus")
        waitFor("Logo dihapus.")
        // Removing a saved logo does call the server; it clears logoUrl and the served file.
        assertEquals("DELETE business-profile/assets", sent().last())
        assertNull(settings.logoUrl)
        assertTrue(backend.server.store.files.isEmpty())
        compose.onAllNodesWithText("Hapus").assertCountEquals(0)
    }

    @Test
    fun qrisImageIsUploadedOnPickAndRemoved() {
        openAsOwner()
        val (uri, bytes) = pngFile("qris.png")
        picked = uri
        // Index 1 is the QRIS row's Pilih. Unlike the logo, the QRIS image uploads as soon as it
        // is picked.
        tap("Pilih", index = 1)
        waitFor("QRIS diunggah.")
        assertArrayEquals(bytes, servedFile(settings.qrisImageUrl)?.second)

        // With no logo set, the only Hapus button belongs to the QRIS row.
        tap("Hapus")
        waitFor("QRIS dihapus.")
        assertNull(settings.qrisImageUrl)
        // Exactly two requests: the upload from the pick, then the removal.
        assertEquals(listOf("POST settings/payment/qris-image", "DELETE settings/payment/qris-image"), sent())
    }

    @Test
    fun cashierSeesReadOnlyFieldsWithoutSave() {
        open(backend.login("kasir", "kasir123"))
        waitFor("Hanya lihat")
        listOf("Nama bisnis", "Pajak %", "Service charge %", "Teks footer struk").forEach { field(it).assertIsNotEnabled() }
        // Checks every Pilih button, however many are shown.
        compose.onAllNodesWithText("Pilih").fetchSemanticsNodes().indices.forEach {
            compose.onAllNodesWithText("Pilih")[it].assertIsNotEnabled()
        }
        compose.onNodeWithText("Simpan pengaturan").assertDoesNotExist()
    }

    @Test
    fun loadFailureShowsTheErrorAndRetryLoads() {
        val owner = backend.login()
        // Clearing the server's tokens makes the first load fail as unauthenticated.
        backend.server.store.tokens.clear()
        open(owner)
        waitFor("Coba lagi")
        compose.onNodeWithText("Unauthenticated.").assertExists()
        // After a new login, the retry loads and shows the seeded name.
        backend.login()
        compose.onNodeWithText("Coba lagi").performClick()
        waitFor("Simpan pengaturan")
        field("Nama bisnis").assertTextContains("Kopi Positif")
    }
}
