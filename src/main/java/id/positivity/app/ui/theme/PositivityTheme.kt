/*
 * Wraps content in a Material 3 light colour scheme built from the Brand palette, so Material
 * components take on the green brand colours.
 */
package id.positivity.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun PositivityTheme(content: @Composable () -> Unit) {
    // Roles not set here, such as tertiary, keep lightColorScheme's defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Brand.accentDeep,
            onPrimary = Brand.onAccentInk,
            primaryContainer = Brand.accentSoft,
            onPrimaryContainer = Brand.forestDeep,
            secondary = Brand.forest,
            background = Brand.bodyBg,
            onBackground = Brand.textPrimary,
            surface = Brand.surface,
            onSurface = Brand.textPrimary,
            onSurfaceVariant = Brand.textSecondary,
            outline = Brand.divider,
            error = Brand.danger,
        ),
        content = content,
    )
}
