package id.positivity.app

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import id.positivity.app.core.auth.AuthRepository
import id.positivity.app.core.auth.TokenStore
import id.positivity.app.core.network.AuthInterceptor
import id.positivity.app.core.network.NetworkModule
import id.positivity.stubs.StubServer
import java.net.URI
import java.time.Clock
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The replacement server, reset to its seed data, and the app's own Retrofit stack pointed at it
 * (NetworkModule, AuthInterceptor, TokenStore), as the app joins them.
 */
class TestBackend(val context: Context = ApplicationProvider.getApplicationContext()) {
    val server: StubServer = shared(context).also { it.reset() }
    val tokens = TokenStore(context)
    val json = NetworkModule.provideJson()
    val retrofit = NetworkModule.provideRetrofit(context, NetworkModule.provideOkHttp(AuthInterceptor(tokens)), json)
    val auth = AuthRepository(api(), tokens)

    init {
        runBlocking { tokens.clear() }
    }

    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    fun login(username: String = "owner", password: String = "owner123") = runBlocking { auth.login(username, password) }

    /** Runs [block] with the device clock west of UTC, then puts back the time zone and the server's clock. */
    fun westOfUtc(block: () -> Unit) {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            block()
        } finally {
            TimeZone.setDefault(saved)
            server.store.clock = Clock.systemDefaultZone()
        }
    }

    /**
     * Calls [start], waits until the server's answer to it has reached the main thread's queue, and
     * runs [block] before the main looper takes that answer in, while the server holds back what
     * [block] sends.
     */
    fun <T> asAnswerArrives(start: () -> Unit, block: () -> T): T {
        start()
        awaitAnswerQueued()
        return held(block)
    }

    /**
     * Waits until an answer of the server has reached the main thread's queue, where it stays until
     * the main looper next runs: what the test calls meanwhile on the main thread comes first.
     */
    private fun awaitAnswerQueued() {
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 15_000
        while (main.isIdle) {
            check(System.currentTimeMillis() < end) { "no answer reached the main thread" }
            Thread.sleep(5)
        }
    }

    /** Runs [block] while the server answers nothing: the requests sent meanwhile wait until it returns. */
    private fun <T> held(block: () -> T): T {
        val holding = CountDownLatch(1)
        val release = CountDownLatch(1)
        thread { synchronized(server.store) { holding.countDown(); release.await() } }
        holding.await()
        try {
            return block()
        } finally {
            release.countDown()
        }
    }

    companion object {
        private var server: StubServer? = null

        /** One server a JVM, on the port of the app's api_base_url setting. */
        fun shared(context: Context): StubServer = server ?: StubServer(
            URI(context.getString(R.string.api_base_url)).port,
        ).start().also { server = it }
    }
}
