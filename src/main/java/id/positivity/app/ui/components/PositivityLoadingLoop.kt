/*
 * Loops a bundled Lottie animation forever as a loading indicator, either in a caller-sized box or
 * centred over the whole available area.
 */
package id.positivity.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import id.positivity.app.R

@Composable
fun PositivityLoadingLoop(
    modifier: Modifier = Modifier,
    size: Dp = 168.dp,
) {
    // The composition loads asynchronously and is null until ready, so the first frames draw
    // nothing instead of blocking.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.positivity_loading_clean))
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Size goes on the animation itself while the caller's modifier sizes the outer Box, which
        // centres it.
        LottieAnimation(
            composition = composition,
            modifier = Modifier.size(size),
            iterations = LottieConstants.IterateForever,
        )
    }
}

/** Tampilan tunggu halaman penuh. */
@Composable
fun PositivityLoadingPlaceholder(
    modifier: Modifier = Modifier,
    size: Dp = 140.dp,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The outer modifier already fills and centres, so the loop gets only its size.
        PositivityLoadingLoop(size = size)
    }
}
