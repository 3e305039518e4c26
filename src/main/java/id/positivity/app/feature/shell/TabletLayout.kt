@file:JvmName("ShellNavPlacementKt")

package id.positivity.app.feature.shell

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/**
 * True jika layar tergolong tablet:
 * [LocalConfiguration.smallestScreenWidthDp] >= 600 adalah ambang standar tablet.
 */
@Composable
fun isTabletLayout(): Boolean {
    val config = LocalConfiguration.current
    // Smallest width does not change with rotation, so a phone in landscape still counts as
    // non-tablet.
    return config.smallestScreenWidthDp >= 600
}
