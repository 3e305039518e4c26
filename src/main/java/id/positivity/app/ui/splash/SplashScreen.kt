/*
 * Shows the brand logo above a looping loader, centred on the body background, and after a fixed
 * delay calls back once so the caller can move on.
 */
package id.positivity.app.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.positivity.app.ui.brand.PositivityLogo
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.theme.Brand
import kotlinx.coroutines.delay

/**
 * Splash length in milliseconds: 1_500L is 1.5 seconds.
 */
private const val SPLASH_MILLIS = 1_500L

/** The brand splash; calls [onFinished] once, after a short time. */
@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // The effect is keyed on Unit, so it starts only once; rememberUpdatedState lets it call the
    // newest onFinished even if the caller recomposes with another lambda during the wait.
    val finish by rememberUpdatedState(onFinished)
    LaunchedEffect(Unit) {
        delay(SPLASH_MILLIS)
        finish()
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Brand.bodyBg),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PositivityLogo(Modifier.size(120.dp))
        PositivityLoadingLoop(size = 96.dp)
    }
}
