/*
 * Holds the app's fixed colour palette as fully opaque ARGB constants. PositivityTheme maps some
 * of them onto Material roles, and screens such as the splash read others directly.
 */
package id.positivity.app.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's colours: a deep green brand with a mint accent on pale, slightly green surfaces. */
object Brand {
    val forest = Color(0xFF1F5C4A)
    val forestDeep = Color(0xFF123D31)
    val accent = Color(0xFF3CC4A8)
    val accentDeep = Color(0xFF168A72)
    val accentSoft = Color(0xFFDDF5EE)
    val accentSoftBorder = Color(0xFF9ADCCB)
    val onAccentInk = Color(0xFFFFFFFF)
    /**
     * Same value as forest.
     */
    val brandInk = Color(0xFF1F5C4A)
    val bodyBg = Color(0xFFF4F7F5)
    val cardBg = Color(0xFFFFFFFF)
    /**
     * Both surface and cardBg are plain white.
     */
    val surface = Color(0xFFFFFFFF)
    val level1 = Color(0xFFF8FAF9)
    val level2 = Color(0xFFEDF2EF)
    val divider = Color(0xFFDCE3DF)
    val textPrimary = Color(0xFF17211D)
    val textSecondary = Color(0xFF4A5752)
    val textTertiary = Color(0xFF7D8A85)
    val danger = Color(0xFFC8372D)
    val warning = Color(0xFFB7791F)
}
