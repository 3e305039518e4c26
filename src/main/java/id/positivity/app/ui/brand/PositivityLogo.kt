/*
 * Draws the bundled logo drawable, scaled to fit the bounds the caller's modifier gives.
 */
package id.positivity.app.ui.brand

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import id.positivity.app.R

@Composable
fun PositivityLogo(modifier: Modifier = Modifier, contentDescription: String = "Logo POSitivity") {
    // Fit keeps the aspect ratio, so a box of a different shape leaves margins instead of
    // cropping.
    Image(
        painter = painterResource(R.drawable.positivity_logo),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
