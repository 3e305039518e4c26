/*
 * Paints an animated decorative backdrop on a Compose Canvas, drawn back to front so each later
 * layer covers the earlier ones. One infinite transition drives two floats: drift slowly shifts
 * the positions of some layers, and twinkle pulses the sparkle alpha. Every position and size is a
 * fraction of the canvas width or height, so the art scales with whatever size the caller's
 * modifier gives. Private DrawScope helpers build and stroke or fill the loop, wave, blob and
 * sparkle shapes.
 */
package id.positivity.app.feature.auth

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import id.positivity.app.ui.theme.Brand
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private val SparkleGold = Color(0xFFFFD36B)
private val SparkleMint = Color(0xFF7FDDD0)

@Composable
fun LoginBackground(modifier: Modifier = Modifier) {
    // Both floats come from this one transition, and they are read inside the Canvas block, so
    // each animation frame redraws the whole backdrop.
    val transition = rememberInfiniteTransition(label = "login_bg")
    // drift runs 0 to 1 over 9000 ms and then back (Reverse), so one full sway takes 18 s;
    // multiplied by small factors, it moves layers by only a few percent of w or h.
    val drift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(9000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "drift",
    )
    // twinkle swings between 0.35 and 0.85 every 2400 ms each way; the first sparkle uses it as
    // its alpha directly, and the others map it into their own alpha ranges.
    val twinkle by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.85f,
        animationSpec = infiniteRepeatable(
            animation = tween(2400, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "twinkle",
    )

    // The modifier must give the Canvas a size; with zero width or height, every fraction below is
    // zero and nothing visible is drawn.
    Canvas(modifier = modifier) {
        val w = size.width
        // The two glow circles below pass the same center and radius to both the radial brush and
        // drawCircle, so each gradient fades to transparent exactly at the circle edge; drift
        // moves the top-right glow left by up to 4% of w and down by up to 3% of h.
        val h = size.height

        // Layer 1 — base wash
        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color.White,
                    Brand.accentSoft,
                    Brand.bodyBg,
                    Color.White,
                ),
                start = Offset(w * 0.1f, 0f),
                end = Offset(w * 0.85f, h),
            ),
        )

        // Layer 2 — light source (top-right warmth)
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Brand.accent.copy(alpha = 0.14f), Color.Transparent),
                center = Offset(w * (0.82f - drift * 0.04f), h * (0.12f + drift * 0.03f)),
                radius = w * 0.38f,
            ),
            radius = w * 0.38f,
            center = Offset(w * (0.82f - drift * 0.04f), h * (0.12f + drift * 0.03f)),
        )

        // Layer 3 — forest depth (bottom-left)
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Brand.forest.copy(alpha = 0.08f), Color.Transparent),
                center = Offset(w * (0.08f + drift * 0.05f), h * (0.88f - drift * 0.02f)),
                radius = w * 0.42f,
            ),
            radius = w * 0.42f,
            center = Offset(w * (0.08f + drift * 0.05f), h * (0.88f - drift * 0.02f)),
        )

        // Layer 4 — positivity loop
        drawPositivityLoop(
            topLeft = Offset(-w * 0.06f, h * 0.52f + drift * 18f),
            scale = w * 0.00115f,
            strokeAlpha = 0.09f,
        )

        // Layer 5 — steam wave
        drawSteamWave(
            start = Offset(w * 0.12f, h * 0.22f + drift * 10f),
            width = w * 0.28f,
            alpha = 0.12f,
        )

        // Layer 6 — outline rings
        drawCircle(
            color = Brand.accentSoftBorder.copy(alpha = 0.45f),
            radius = w * 0.11f,
            center = Offset(w * 0.14f, h * 0.18f),
            style = Stroke(width = w * 0.006f),
        )
        // This inner ring is smaller and sits up and to the left of the outer ring's center
        // (0.14w, 0.18h), so the two rings overlap instead of being concentric.
        drawCircle(
            color = Brand.accent.copy(alpha = 0.18f),
            radius = w * 0.07f,
            center = Offset(w * 0.11f, h * 0.16f),
            style = Stroke(width = w * 0.004f),
        )

        // Layer 7 — rounded blob
        drawRoundedBlob(
            rect = Rect(
                offset = Offset(w * 0.68f, h * (0.62f + drift * 0.02f)),
                size = Size(w * 0.35f, h * 0.22f),
            ),
            color = Brand.accent.copy(alpha = 0.06f),
        )

        // Layer 8 — sparkles
        drawSparkle(
            center = Offset(w * 0.78f, h * 0.20f),
            outerRadius = w * 0.018f,
            color = SparkleGold.copy(alpha = twinkle),
        )
        // Example: at twinkle 0.35 the alpha is 0.5 + 0.1225 = 0.6225, and at 0.85 it is 0.7975, a
        // narrower pulse than the first sparkle's.
        drawSparkle(
            center = Offset(w * 0.18f, h * 0.42f),
            outerRadius = w * 0.014f,
            color = SparkleMint.copy(alpha = 0.5f + twinkle * 0.35f),
        )
        drawSparkle(
            center = Offset(w * 0.88f, h * 0.72f),
            outerRadius = w * 0.012f,
            color = SparkleMint.copy(alpha = 0.45f + twinkle * 0.3f),
        )
        drawSparkle(
            center = Offset(w * 0.06f, h * 0.14f),
            outerRadius = w * 0.01f,
            color = SparkleGold.copy(alpha = 0.4f + twinkle * 0.25f),
        )

        // Layer 9 — particles
        repeat(8) { i ->
            val t = i / 8f
            // t steps 0, 0.125 … 0.875, so px runs from 0.55w to about 0.856w; the particles do
            // not use drift and stay fixed.
            val px = w * (0.55f + t * 0.35f)
            // t * 6 spans 0 to 5.25 radians, so the dots wobble within ±1.2% of h around 0.08h.
            val py = h * (0.08f + sin(t * 6f) * 0.012f)
            drawCircle(
                color = Brand.level2.copy(alpha = 0.55f),
                radius = w * 0.0045f,
                center = Offset(px, py),
            )
        }
    }
}

/** Abstract positivity∞ — smooth loop stroke */
private fun DrawScope.drawPositivityLoop(
    topLeft: Offset,
    scale: Float,
    strokeAlpha: Float,
) {
    // Coordinates are design units scaled by scale; with scale = w * 0.00115, a 1000 px wide
    // canvas gives 1.15, so the 30–300 unit control range spans roughly 310 px.
    val path = Path().apply {
        moveTo(scale * 40f, scale * 120f)
        cubicTo(scale * 40f, scale * 40f, scale * 120f, scale * 20f, scale * 200f, scale * 60f)
        cubicTo(scale * 280f, scale * 100f, scale * 300f, scale * 200f, scale * 220f, scale * 260f)
        cubicTo(scale * 150f, scale * 310f, scale * 60f, scale * 280f, scale * 40f, scale * 200f)
        // This segment ends at (40, 120), the starting point, so close() adds no visible extra
        // edge.
        cubicTo(scale * 30f, scale * 165f, scale * 32f, scale * 145f, scale * 40f, scale * 120f)
        close()
    }
    // Combined with the caller's topLeft.x of -0.06w, the leftmost part of the loop reaches past
    // the canvas's left edge.
    translate(left = topLeft.x, top = topLeft.y) {
        drawPath(
            path = path,
            color = Brand.forest.copy(alpha = strokeAlpha),
            style = Stroke(width = scale * 8f, cap = StrokeCap.Round),
        )
    }
}

/**
 * Draws one open cubic curve whose end sits 4% of width above its start; the stroke is 1.2% of
 * width with round caps.
 */
private fun DrawScope.drawSteamWave(start: Offset, width: Float, alpha: Float) {
    val path = Path().apply {
        moveTo(start.x, start.y)
        cubicTo(
            start.x + width * 0.25f, start.y - width * 0.08f,
            start.x + width * 0.55f, start.y + width * 0.10f,
            start.x + width, start.y - width * 0.04f,
        )
    }
    drawPath(
        path = path,
        color = Brand.accentDeep.copy(alpha = alpha),
        style = Stroke(width = width * 0.012f, cap = StrokeCap.Round),
    )
}

/**
 * The corner radius is 45% of the height on both axes, so the short ends are nearly, but not
 * fully, semicircular.
 */
private fun DrawScope.drawRoundedBlob(rect: Rect, color: Color) {
    drawRoundRect(
        color = color,
        topLeft = rect.topLeft,
        size = rect.size,
        cornerRadius = CornerRadius(rect.height * 0.45f, rect.height * 0.45f),
    )
}

private fun DrawScope.drawSparkle(center: Offset, outerRadius: Float, color: Color) {
    val p = Path()
    val inner = outerRadius * 0.38f
    // The loop places eight vertices that alternate between outerRadius and inner (38% of it),
    // which makes a four-pointed star.
    for (i in 0 until 8) {
        // The angle starts at -π/2, which is straight up because screen y grows downward, and
        // steps by 45°; even indices land on the outer points at up, right, down and left, and odd
        // indices land on the inner diagonals.
        val angle = PI / 4 * i - PI / 2
        val r = if (i % 2 == 0) outerRadius else inner
        val x = center.x + (cos(angle) * r).toFloat()
        val y = center.y + (sin(angle) * r).toFloat()
        if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
    }
    p.close()
    // The path is rotated 12° about its own center, so the star's points tilt off the axes.
    withTransform({ rotate(12f, center) }) {
        drawPath(p, color)
    }
}
