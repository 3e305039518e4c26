/*
 * Lays out a call-to-action label inside a Row: the given text in semibold, a 6 dp gap, then a
 * right-pointing arrow.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class StickyCartCtaLabel(
    private val label: String,
) {
@Composable
fun RowScope.Content() {
    Text(label, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.width(6.dp))
    // The auto-mirrored icon flips in right-to-left layouts, and its null description leaves only
    // the text for screen readers.
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
}
}
