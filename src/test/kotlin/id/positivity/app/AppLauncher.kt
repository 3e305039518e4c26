package id.positivity.app

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import id.positivity.stubs.StubPrinter
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the replacement server and the printer stand-in, boots the real
 * PositivityApp and MainActivity under Robolectric, logs in when -Dapp.user and -Dapp.password are
 * given, lets the app run -Dapp.millis of virtual time, prints what the screen shows (the Compose
 * semantics tree) and saves a PNG of the window at -Dapp.screenshot. Not a test: surefire skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val backend = TestBackend(app)
        StubPrinter.install(app)
        println("=== replacement server at ${backend.server.baseUrl} ===")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val fields = hasSetTextAction()
            compose.waitUntil(30_000) { compose.onAllNodes(fields).fetchSemanticsNodes().size == 2 }
            val user = System.getProperty("app.user")
            if (!user.isNullOrBlank()) {
                compose.onAllNodes(fields)[0].performTextInput(user)
                compose.onAllNodes(fields)[1].performTextInput(System.getProperty("app.password").orEmpty())
                val login = hasText("Masuk") and hasClickAction()
                compose.onNode(login).performClick()
                // until the login form is gone; a refused login stays on it and shows why
                runCatching { compose.waitUntil(30_000) { compose.onAllNodes(hasText("Password")).fetchSemanticsNodes().isEmpty() } }
            }
            compose.mainClock.advanceTimeBy(System.getProperty("app.millis", "3000").toLong())
            compose.waitForIdle()
            println("=== what the screen shows ===")
            println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
            val out = File(System.getProperty("app.screenshot", "target/app.png")).absoluteFile
            out.parentFile.mkdirs()
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== screenshot: $out (${bitmap.width}x${bitmap.height}) ===")
            }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
