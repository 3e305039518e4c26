/*
 * Draws a daily sales trend in Compose. It shows an optional header, then either an empty-state
 * message or a row that pairs four y-axis labels with a Canvas plotting each day's total, followed
 * by a readout for the tapped day and a line of day labels. A tap writes an index into `selected`,
 * and both the Canvas marker and the readout read it, so one tap updates both. Totals are scaled
 * against one shared maximum, normalized to 0..1, and turned into pixels only while drawing.
 */
package id.positivity.app.feature.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import id.positivity.app.core.network.SalesByDayDto
import id.positivity.app.ui.theme.Brand

/** Line chart with grid lines, area fill under the curve, y-axis labels,
 *  tap-to-read readout and x-axis day labels. */
@Composable
fun SalesTrendChart(
    data: List<SalesByDayDto>,
    modifier: Modifier = Modifier,
    showHeader: Boolean = true,
    onHeaderAction: (() -> Unit)? = null,
) {
    Column(modifier.fillMaxWidth()) {
        if (showHeader) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Grafik Penjualan",
                    style = MaterialTheme.typography.titleSmall,
                    color = Brand.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // The Filter button appears only when a callback is given, even if the header is
                // shown.
                if (onHeaderAction != null) {
                    TextButton(onClick = onHeaderAction) { Text("Filter") }
                }
            }
        }
        if (data.isEmpty()) {
            Text(
                "Tidak ada penjualan pada periode ini",
                style = MaterialTheme.typography.bodySmall,
                color = Brand.textTertiary,
                modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
            )
            // Leaving the Column lambda here skips all remembered state, the chart and the labels
            // when there are no days.
            return@Column
        }

        // -1 means no day is selected; keying on data resets the selection whenever a new list
        // arrives.
        var selected by remember(data) { mutableIntStateOf(-1) }
        // The maximum is floored at 1.0 so the y division below never divides by zero; with all
        // totals at 0, max is 1.0 and every point sits on the baseline.
        val max = remember(data) { data.maxOfOrNull { it.total }?.coerceAtLeast(1.0) ?: 1.0 }
        // Labels run top to bottom at 100%, 66%, 33% and 0% of max, for example 300000, 198000,
        // 99000 and 0. They are spread with SpaceBetween over the same 152dp height as the chart
        // so they sit near the four grid lines.
        val axisLabels = remember(max) {
            listOf(max, max * 0.66, max * 0.33, 0.0).map { formatChartRb(it) }
        }

        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.width(36.dp).height(152.dp),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                axisLabels.forEach {
                    Text(
                        it,
                        style = MaterialTheme.typography.labelSmall,
                        color = Brand.textTertiary,
                        textAlign = TextAlign.End,
                        fontSize = MaterialTheme.typography.labelSmall.fontSize * 0.9f,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(152.dp)
                    .pointerInput(data) {
                        // The tap maps to an equal-width cell per day; with 5 days on a 500px box
                        // each cell is 100px, and a tap at x=250 selects index 2. The index is
                        // clamped into range.
                        detectTapGestures { offset ->
                            val cell = size.width / data.size.coerceAtLeast(1)
                            selected = (offset.x / cell).toInt().coerceIn(0, data.lastIndex)
                        }
                    },
            ) {
                // The first day lands at x=0 and the last at x=1, and a single day is centered at
                // 0.5. y is inverted because canvas y grows downward: a total equal to max gives 0
                // (top), zero gives 1, and clamping keeps negatives on the baseline.
                val points = remember(data, max) {
                    data.mapIndexed { i, d ->
                        val x = if (data.size == 1) 0.5f else i.toFloat() / (data.size - 1)
                        val y = (1f - (d.total / max).toFloat()).coerceIn(0f, 1f)
                        ChartPoint(x, y, d)
                    }
                }
                Canvas(modifier = Modifier.matchParentSize()) {
                    // The pixel inset keeps the top and bottom points and their stroke from being
                    // clipped at the edges.
                    val inset = 4f
                    val h = size.height
                    val w = size.width
                    // Horizontal grid lines.
                    repeat(4) { i ->
                        val y = inset + (h - 2 * inset) * (i / 3f)
                        // The four lines fall at 0, 1/3, 2/3 and all of the inset drawable height.
                        drawLine(Brand.divider, Offset(0f, y), Offset(w, y), strokeWidth = 1f)
                    }
                    // This uses the same inset mapping as the grid lines, so y=0 lands on the top
                    // line.
                    fun pt(p: ChartPoint) = Offset(p.x * w, inset + p.y * (h - 2 * inset))
                    // Area fill + curve
                    val line = Path()
                    val fill = Path()
                    points.forEachIndexed { i, p ->
                        val o = pt(p)
                        if (i == 0) {
                            // The fill starts at the bottom edge under the first point and then
                            // follows the curve.
                            line.moveTo(o.x, o.y); fill.moveTo(o.x, h); fill.lineTo(o.x, o.y)
                        } else {
                            line.lineTo(o.x, o.y); fill.lineTo(o.x, o.y)
                        }
                    }
                    if (points.isNotEmpty()) {
                        // Dropping to the bottom under the last point and closing turns the fill
                        // into the area under the line.
                        fill.lineTo(pt(points.last()).x, h); fill.close()
                    }
                    drawPath(
                        fill,
                        Brush.verticalGradient(listOf(Brand.accent.copy(alpha = 0.35f), Brand.accent.copy(alpha = 0.04f)), 0f, h),
                    )
                    // The stroke is drawn after the fill so the line stays on top.
                    drawPath(line, Brand.accentDeep, style = Stroke(width = 2.5f, cap = StrokeCap.Round))
                    // Selected marker
                    val s = selected
                    // Reading selected inside the draw block makes a tap redraw the marker, and
                    // the index check hides it at -1.
                    if (s in points.indices) {
                        val o = pt(points[s])
                        // A larger surface-colored circle under a smaller accent circle gives a
                        // ringed dot.
                        drawCircle(Brand.surface, radius = 6f, center = o)
                        drawCircle(Brand.accentDeep, radius = 4f, center = o)
                    }
                }
            }
        }

        // Tooltip readout for the selected day.
        if (selected in data.indices) {
            val d = data[selected]
            Text(
                text = "${formatChartDay(d.date)} · ${formatMoney(d.total)}",
                style = MaterialTheme.typography.labelSmall,
                color = Brand.textSecondary,
                modifier = Modifier.padding(start = 40.dp, top = 4.dp),
            )
        }

        // X-axis labels: first / middle / last to avoid crowding.
        val xLabels = remember(data) {
            // Four or fewer days are all labeled. Longer lists show the first, middle (size/2) and
            // last days; for 7 days that is indices 0, 3 and 6. The labels are joined with spaces
            // rather than placed at point positions.
            if (data.size <= 4) data.map { formatChartDay(it.date) }
            else listOf(formatChartDay(data.first().date), formatChartDay(data[data.size / 2].date), formatChartDay(data.last().date))
        }
        Text(
            text = xLabels.joinToString("    "),
            style = MaterialTheme.typography.labelSmall,
            color = Brand.textTertiary,
            modifier = Modifier.padding(start = 40.dp, top = 6.dp),
        )
    }
}
