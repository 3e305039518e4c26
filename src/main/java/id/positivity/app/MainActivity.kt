/*
 * Sets up the app's single Compose screen: it installs the splash screen, locks tablet-sized
 * devices to landscape, enables edge-to-edge drawing, then shows PositivityRoot inside
 * PositivityTheme.
 */
package id.positivity.app

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import dagger.hilt.android.AndroidEntryPoint
import id.positivity.app.ui.PositivityRoot
import id.positivity.app.ui.theme.PositivityTheme

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, because the splash screen library must replace the
        // starting theme first.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        applyTabletLandscapeLock()
        enableEdgeToEdge()
        setContent {
            PositivityTheme {
                PositivityRoot()
            }
        }
    }

    // Tablets are locked to landscape; other devices keep the default orientation.
    private fun applyTabletLandscapeLock() {
        // smallestScreenWidthDp ignores rotation, so a 600dp device is locked in either
        // orientation while a 411dp phone stays unspecified.
        requestedOrientation = if (resources.configuration.smallestScreenWidthDp >= 600) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
