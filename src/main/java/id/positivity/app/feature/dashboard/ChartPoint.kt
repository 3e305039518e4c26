/*
 * Pairs an x/y chart position with its source daily sales row.
 */
package id.positivity.app.feature.dashboard

import id.positivity.app.core.network.SalesByDayDto

internal data class ChartPoint(
    val x: Float,
    val y: Float,
    val row: SalesByDayDto,
)
