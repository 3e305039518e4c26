/*
 * Builds the enter and exit animation pair for an AnimatedContent keyed by route strings, so
 * initialState and targetState are routes. Each route is mapped to a position with
 * shellTransitionIndex against bottomItems. A negative result means the route is not a tab. The
 * pair of positions decides between a directional slide and a neutral fade-and-scale.
 */
package id.positivity.app.feature.shell

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Shell tab transition: slides horizontally toward the target tab when both routes are known tabs,
 * otherwise fades in with a small vertical slide.
 */
fun shellTabTransitionSpec(bottomItems: List<AppDestination>): AnimatedContentTransitionScope<String>.() -> ContentTransform = {
    val initialIdx = shellTransitionIndex(initialState, bottomItems)
    val targetIdx = shellTransitionIndex(targetState, bottomItems)
    val forward = targetIdx > initialIdx

    if (initialIdx < 0 || targetIdx < 0 || initialIdx == targetIdx) {
        // Neutral case: enter runs 340 ms, longer than the 200–220 ms exit. The vertical start
        // offset is h/14, so on a 700-px-tall container the new content starts 50 px lower.
        fadeIn(animationSpec = tween(340, easing = FastOutSlowInEasing)) +
            slideInVertically(
                animationSpec = spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMedium),
                initialOffsetY = { h -> h / 14 },
            ) +
            scaleIn(animationSpec = tween(340, easing = FastOutSlowInEasing), initialScale = 0.96f) togetherWith
            fadeOut(animationSpec = tween(200)) +
            scaleOut(animationSpec = tween(220, easing = FastOutSlowInEasing), targetScale = 0.98f)
    } else {
        // Example: going from index 0 to index 2 gives dir 1. On a 1000-px-wide container the new
        // tab enters from +200 px on the right.
        val dir = if (forward) 1 else -1
        slideInHorizontally(
            animationSpec = spring(Spring.DampingRatioLowBouncy, Spring.StiffnessMediumLow),
            initialOffsetX = { w -> dir * w / 5 },
        ) +
            fadeIn(animationSpec = tween(300, easing = FastOutSlowInEasing)) +
            scaleIn(animationSpec = tween(300, easing = FastOutSlowInEasing), initialScale = 0.94f) togetherWith
        // The old tab moves the opposite way by a smaller fraction. With dir 1 and width 1000 it
        // ends at −166 px, because integer division truncates.
        slideOutHorizontally(
            animationSpec = tween(260, easing = FastOutSlowInEasing),
            targetOffsetX = { w -> -dir * w / 6 },
        ) +
            fadeOut(animationSpec = tween(220)) +
            scaleOut(animationSpec = tween(240, easing = FastOutSlowInEasing), targetScale = 0.97f)
    }
}
