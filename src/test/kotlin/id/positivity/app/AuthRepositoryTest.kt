/*
 * Checks authentication and error-message helpers against the replacement server. Login stores a
 * token that the server maps to the user, and logout revokes it. Refused logins keep no token and
 * read in Indonesian. requireData unwraps only successful envelopes that carry data. toUserMessage
 * chooses between server text, status text and a caller's fallback.
 */
package id.positivity.app

import id.positivity.app.core.auth.requireData
import id.positivity.app.core.network.ApiEnvelope
import id.positivity.app.core.network.toUserMessage
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a TestBackend that resets the
     * server's seed data and clears the stored token.
     */
    private val backend = TestBackend()

    @Test
    fun loginStoresTokenSendsItAsBearerAndLogoutRevokesIt() = runBlocking {
        // With no stored token, me() returns null without reaching the server, shown by the
        // absence of any auth/me call.
        assertNull("no token, no call", backend.auth.me())
        assertTrue(backend.server.calls.none { it.endsWith("auth/me") })

        val user = backend.auth.login("kasir", "kasir123")
        assertEquals("Dewi Lestari", user.name)
        val token = backend.tokens.read()
        assertNotNull(token)
        // The server's token table maps the locally saved token to this user's id, so the app kept
        // the token the server issued.
        assertEquals(user.id, backend.server.store.tokens[token])
        assertEquals("kasir", backend.auth.me()?.username)

        // Logout empties both the local store and the server's token table, after which me() is
        // null again.
        backend.auth.logout()
        assertNull(backend.tokens.read())
        assertTrue(backend.server.store.tokens.isEmpty())
        assertNull(backend.auth.me())
    }

    @Test
    fun wrongPasswordKeepsNoTokenAndReadsInIndonesian() = runBlocking {
        val error = runCatching { backend.auth.login("owner", "salah") }.exceptionOrNull()
        assertEquals("Username atau password salah.", error?.toUserMessage())
        assertNull(backend.tokens.read())
        // Marking the seed cashier inactive in the store makes the correct password fail with the
        // deactivated-account message.
        backend.server.store.users.first { it.username == "kasir" }.status = "inactive"
        val inactive = runCatching { backend.auth.login("kasir", "kasir123") }.exceptionOrNull()
        assertEquals("Akun kamu sudah dinonaktifkan. Hubungi admin.", inactive?.toUserMessage())
    }

    @Test
    fun requireDataRefusesFailuresAndEmptyData() {
        assertEquals(5, ApiEnvelope(true, null, 5).requireData())
        // A failed envelope throws with the server's message even when data is present.
        val refused = runCatching { ApiEnvelope<Int>(false, "Stok habis", 5).requireData() }.exceptionOrNull()
        assertEquals("Stok habis", refused?.message)
        // Success with null data still throws, with the generic message.
        val empty = runCatching { ApiEnvelope<Int>(true, null, null).requireData() }.exceptionOrNull()
        assertEquals("Permintaan gagal", empty?.message)
    }

    @Test
    fun toUserMessagePicksServerTextThenStatusThenFallback() {
        // Builds a Retrofit HttpException from a status code and a raw body.
        fun http(code: Int, body: String) = HttpException(Response.error<Unit>(code, body.toResponseBody()))
        assertEquals("Stok habis", http(422, """{"success":false,"message":"Stok habis"}""").toUserMessage())
        // For 401 the session-expired text wins over the server's own message.
        assertEquals(
            "Sesi kamu sudah berakhir. Silakan masuk lagi.",
            http(401, """{"success":false,"message":"Validation failed"}""").toUserMessage(),
        )
        // A body that is not JSON falls back to the text for its status.
        assertEquals("Kamu tidak punya akses ke fitur ini.", http(403, "not json").toUserMessage())
        assertEquals("Server sedang bermasalah. Coba beberapa saat lagi.", http(503, "").toUserMessage())
        // An unmapped status with an empty body yields the caller's fallback.
        assertEquals("gagal", http(418, "").toUserMessage("gagal"))
        assertEquals("Tidak bisa terhubung ke server. Periksa koneksi internet.", IOException().toUserMessage())
        assertTrue(SerializationException("x").toUserMessage().startsWith("Data pesanan dari server tidak lengkap"))
        // A known English server message maps to Indonesian text; an unmapped message such as HTTP
        // 500 gives the fallback instead.
        assertEquals("Langganan cafe tidak aktif. Hubungi admin.",
            IllegalStateException("Subscription inactive. Please contact administrator.").toUserMessage())
        assertEquals("fallback", IllegalStateException("HTTP 500 Server Error").toUserMessage("fallback"))
    }
}
