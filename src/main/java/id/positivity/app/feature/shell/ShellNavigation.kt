/*
 * Draws the app shell's floating navigation in two forms: a rounded bar along the bottom and a
 * vertical rail on one side edge. Both take the same AppDestination list and build one
 * ShellNavSlot per entry. Each slot's selected state and click action come from navItemSelected
 * and navItemClick, so the More entry reports moreOpen and calls onOpenMore instead of navigating
 * to a route. shellTransitionIndex separately maps a route to its tab's position in the bottom
 * items. No state is shared between slots; each one keeps its own interaction source and animated
 * tint.
 */
package id.positivity.app.feature.shell

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

// Corner radius shared by the floating bottom bar and the vertical rail.
private val NavCardRadius = 25.dp

// Floating rounded bar that sits above the bottom of the screen.
@Composable
fun FloatingBottomNavigation(
    items: List<AppDestination>,
    currentRoute: String,
    moreOpen: Boolean,
    onSelectRoute: (String) -> Unit,
    onOpenMore: () -> Unit,
    labelStyle: ShellNavLabelStyle = ShellNavLabelStyle.Compact,
    modifier: Modifier = Modifier,
) {
    // This one flag sets the bar height, the Row padding and whether slots take equal weight.
    val stacked = labelStyle == ShellNavLabelStyle.Stacked
    // Stacked slots need room for the label under the icon.
    val barHeight = if (stacked) 76.dp else 50.dp
    // The caller's modifier comes first, then the navigation-bar inset, then 20dp side and 10dp
    // bottom padding, so the bar floats 10dp above the system inset.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, bottom = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Tonal elevation is off, so the fill stays exactly Brand.surface; the 12dp shadow and 1dp
        // border set the card apart from the content behind it.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(NavCardRadius),
            color = Brand.surface,
            tonalElevation = 0.dp,
            shadowElevation = 12.dp,
            border = BorderStroke(1.dp, Brand.level2),
        ) {
            // Compact mode has no vertical padding because each slot centres itself in the 50dp
            // height. In stacked mode, weight(1f) gives every slot an equal share, so SpaceEvenly
            // has no spare width to hand out.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(barHeight)
                    .padding(
                        horizontal = if (stacked) 8.dp else 6.dp,
                        vertical = if (stacked) 6.dp else 0.dp,
                    ),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Slots follow the order of items, and each one works out its own selection from
                // currentRoute and moreOpen.
                items.forEach { destination ->
                    val selected = navItemSelected(destination, currentRoute, moreOpen)
                    // This call sits in RowScope, which is what makes Modifier.weight available
                    // here.
                    ShellNavSlot(
                        selected = selected,
                        onClick = navItemClick(destination, onSelectRoute, onOpenMore),
                        vector = destination.icon,
                        label = destination.title,
                        labelStyle = labelStyle,
                        // Stacked slots split the bar's width evenly.
                        modifier = if (stacked) Modifier.weight(1f) else Modifier,
                    )
                }
            }
        }
    }
}

// Edge-aware padding: the wider gap is on the side given by onStart.
private fun railEdgePadding(onStart: Boolean): Modifier =
    if (onStart) Modifier.padding(start = 12.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
    else Modifier.padding(start = 4.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)

// Floating vertical rail. Same Surface + rounded shape, just rotated.
@Composable
fun FloatingVerticalNavigation(
    items: List<AppDestination>,
    currentRoute: String,
    moreOpen: Boolean,
    onSelectRoute: (String) -> Unit,
    onOpenMore: () -> Unit,
    modifier: Modifier = Modifier,
    onStart: Boolean,
) {
    // Both system insets are applied before the side-specific padding. The Box then centres the
    // shorter rail vertically in the remaining height.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .statusBarsPadding()
            .navigationBarsPadding()
            .then(railEdgePadding(onStart)),
        contentAlignment = Alignment.Center,
    ) {
        // The fraction applies to the height left after the Box padding. For example, 800dp of
        // available height gives a 704dp rail.
        Surface(
            // Width bounded to 84–96dp, height a fraction of the available space.
            modifier = Modifier
                .widthIn(min = 84.dp, max = 96.dp)
                .fillMaxHeight(0.88f),
            shape = RoundedCornerShape(NavCardRadius),
            color = Brand.surface,
            tonalElevation = 0.dp,
            shadowElevation = 12.dp,
            border = BorderStroke(1.dp, Brand.level2),
        ) {
            // spacedBy with CenterVertically gathers the slots in the middle with 4dp gaps instead
            // of spreading them over the full height.
            Column(
                modifier = Modifier
                    .padding(horizontal = 6.dp, vertical = 12.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                items.forEach { destination ->
                    val selected = navItemSelected(destination, currentRoute, moreOpen)
                    // The 80dp width is held within the incoming constraints. A 96dp rail leaves
                    // 84dp after the 6dp side padding, so the slot gets its full 80dp; an 84dp
                    // rail leaves 72dp, so the slot shrinks to 72dp.
                    ShellNavSlot(
                        selected = selected,
                        onClick = navItemClick(destination, onSelectRoute, onOpenMore),
                        vector = destination.icon,
                        label = destination.title,
                        // Vertical rail: always show the stacked label under the
                        // icon. Without it, a non-selected slot only renders the
                        // bare icon.
                        labelStyle = ShellNavLabelStyle.Stacked,
                        modifier = Modifier.width(80.dp),
                    )
                }
            }
        }
    }
}

// The More entry is selected while its sheet is open; others match on route.
private fun navItemSelected(destination: AppDestination, currentRoute: String, moreOpen: Boolean): Boolean =
    when (destination) {
        // More ignores the route, so while its sheet is open the tab whose route equals
        // currentRoute is also selected, and two slots can appear active at once.
        AppDestination.More -> moreOpen
        else -> currentRoute == destination.route
    }

/**
 * Each call returns a new lambda that captures destination. A More destination only ever calls
 * onOpenMore and never calls onSelectRoute.
 */
private fun navItemClick(
    destination: AppDestination,
    onSelectRoute: (String) -> Unit,
    onOpenMore: () -> Unit,
): () -> Unit = {
    if (destination == AppDestination.More) onOpenMore() else onSelectRoute(destination.route)
}

// Index of the route's tab within bottomItems, or -1 when it has none.
fun shellTransitionIndex(route: String, bottomItems: List<AppDestination>): Int {
    // Takes the result of destinationFor, drops it if it is More, then looks up its position in
    // bottomItems. A position of -1 becomes null, so only real matches survive.
    val inBottomBar = destinationFor(route)
        ?.takeIf { it != AppDestination.More }
        ?.let { bottomItems.indexOf(it) }
        ?.takeIf { it >= 0 }
    // When there is no lookup result, the fallback below can still return More's index, if More is
    // in bottomItems and its route equals the string.
    if (inBottomBar != null) return inBottomBar
    // Otherwise fall back to matching the raw route string.
    return bottomItems.indexOfFirst { it.route == route }
}

/**
 * A single tappable slot shared by the bar and the rail. The selected flag sets the background
 * fill, the icon tint and the label's look.
 */
@Composable
private fun ShellNavSlot(
    selected: Boolean,
    onClick: () -> Unit,
    vector: ImageVector,
    label: String,
    labelStyle: ShellNavLabelStyle,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same interaction source across recompositions. With indication set to
    // null, taps draw no ripple or other press feedback.
    val interact = remember { MutableInteractionSource() }
    // Icon tint fades between the selected and unselected colours.
    val iconTint by animateColorAsState(
        targetValue = if (selected) Brand.accentDeep else Brand.textTertiary,
        animationSpec = tween(200),
        label = "nav_icon_tint",
    )
    // clickable is chained onto the caller's modifier, so the weight or width passed in also
    // bounds the tap area. A selected slot gets the accentSoft pill behind it.
    Surface(
        modifier = modifier.clickable(
            interactionSource = interact,
            indication = null,
            onClick = onClick,
        ),
        shape = RoundedCornerShape(16.dp),
        color = if (selected) Brand.accentSoft else Brand.surface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // Stacked always shows the label; Compact shows it only while the slot is selected.
        when (labelStyle) {
            // Every slot stacks vertically (icon + label under it); the active
            // slot is marked by the accent colour and a heavier label weight.
            ShellNavLabelStyle.Stacked -> {
                // This size applies only to stacked slots; compact slots use a 22dp icon instead.
                val iconSize = 24.dp
                // The 4dp spacing separates the icon from the label under it.
                Column(
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Icon(
                        imageVector = vector,
                        contentDescription = label,
                        modifier = Modifier.size(iconSize),
                        tint = iconTint,
                    )
                    // The label colour switches at once while the icon tint animates over 200ms,
                    // so the two can briefly differ. Long titles wrap to at most two lines and are
                    // then cut off with an ellipsis.
                    Text(
                        text = label,
                        color = if (selected) Brand.accentDeep else Brand.textTertiary,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
            // Icon always shown; the label fades in only for the selected slot.
            ShellNavLabelStyle.Compact -> Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon keeps its label as contentDescription even when the visible label is
                // hidden.
                Icon(
                    imageVector = vector,
                    contentDescription = label,
                    modifier = Modifier.size(22.dp),
                    tint = iconTint,
                )
                // Content is keyed on selected. The new content fades in over 180ms while the old
                // fades out over 120ms. Because the width changes, the bar's SpaceEvenly spacing
                // shifts whenever the selection moves.
                AnimatedContent(
                    targetState = selected,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(180)) togetherWith
                            fadeOut(animationSpec = tween(120))
                    },
                    label = "nav_label",
                ) { isSelected ->
                    if (isSelected) {
                        // Single line; accent colour matches the icon tint so
                        // the selected state reads as one cohesive shape.
                        Text(
                            text = label,
                            color = Brand.accentDeep,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                    } else {
                        // The empty box still counts as a Row child, so the 6dp gap stays. An
                        // unselected compact slot is therefore 12 + 22 + 6 + 0 + 12 = 52dp wide.
                        Box(modifier = Modifier.size(0.dp))
                    }
                }
            }
        }
    }
}
