/*
 * Text from formatTrend plus whether the change counts as positive.
 */
package id.positivity.app.feature.dashboard

data class TrendLabel(
    val text: String,
    val positive: Boolean,
)
