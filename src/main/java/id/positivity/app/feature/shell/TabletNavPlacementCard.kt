/*
 * Draws a settings card where the user picks where the tablet shell's navigation sits, with one
 * miniature screen preview for each ShellNavPlacement value. The card reads the current choice
 * from ShellNavViewModel's resolvedPlacement flow and sends taps back through setPlacement, so the
 * selection is held by the view model and the card only reflects it. Each option draws placeholder
 * content pushed away from the nav's side, lays a rail or bar shape over that side, and adds a
 * label and a radio dot underneath. All per-option styling depends on one selected flag, computed
 * by comparing the option with the collected placement.
 */
package id.positivity.app.feature.shell

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.ui.theme.Brand

/**
 * Segmented preview: full-screen placeholder content with nav anchored per option.
 */
@Composable
fun TabletNavPlacementCard(model: ShellNavViewModel = hiltViewModel()) {
    // Collects only while the lifecycle is at least STARTED, and recomposes the card whenever the
    // view model emits a new placement.
    val placement by model.resolvedPlacement.collectAsStateWithLifecycle()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Text(
                "Posisi menu",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                "Kiri, bawah, atau kanan — hanya di tablet ini.",
                style = MaterialTheme.typography.bodySmall,
                color = Brand.textTertiary,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Adds one option per enum entry, in declaration order, and weight(1f) gives each
                // an equal share of the row. An option is selected only when it equals the
                // collected placement, so at most one dot is filled. A new enum value would also
                // need a branch in each placement when inside NavPlacementPreviewOption.
                ShellNavPlacement.entries.forEach { option ->
                    NavPlacementPreviewOption(
                        placement = option,
                        selected = placement == option,
                        onClick = { model.setPlacement(option) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun NavPlacementPreviewOption(
    placement: ShellNavPlacement,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same interaction source survives recomposition; together with indication =
    // null, the tap shows no ripple.
    val interaction = remember { MutableInteractionSource() }
    val borderColor = if (selected) Brand.accentDeep else Brand.level2
    val navFill = if (selected) Brand.accent else Brand.level2
    val navOutline = if (selected) Brand.accentDeep else Brand.textTertiary.copy(alpha = 0.35f)

    Column(
        modifier = modifier
            .semantics {
                // Exposes each option to accessibility services as a radio button with a selected
                // state, matching the visual radio dot below.
                role = Role.RadioButton
                this.selected = selected
            }
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Fixed 78×104 dp frame; selection thickens the border from 1 to 2 dp and adds a 4 dp
        // shadow.
        Surface(
            modifier = Modifier.size(width = 78.dp, height = 104.dp),
            shape = RoundedCornerShape(14.dp),
            color = Brand.level1,
            border = BorderStroke(
                width = if (selected) 2.dp else 1.dp,
                color = borderColor,
            ),
            shadowElevation = if (selected) 4.dp else 0.dp,
        ) {
            // Box stacks its children in order, so the nav shape drawn after the mock content
            // paints on top of it. The 7 dp padding leaves a 64×90 dp area inside the frame.
            Box(modifier = Modifier.fillMaxSize().padding(7.dp)) {
                // Placeholder content, inset on the side the nav occupies.
                TabletScreenMockContent(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = when (placement) {
                                // 14 dp is the 12 dp rail width plus a 2 dp gap, so the content
                                // lines stop just short of the rail.
                                ShellNavPlacement.LeftRail -> 14.dp
                                else -> 0.dp
                            },
                            end = when (placement) {
                                // Mirrors the left inset for a rail anchored at the end edge.
                                ShellNavPlacement.RightRail -> 14.dp
                                else -> 0.dp
                            },
                            bottom = when (placement) {
                                // 12 dp clears the 11 dp bar with a 1 dp gap.
                                ShellNavPlacement.BottomBar -> 12.dp
                                else -> 0.dp
                            },
                        ),
                )
                // Anchors the nav shape on the same side that the content was inset from above.
                when (placement) {
                    ShellNavPlacement.LeftRail -> NavRailPreview(
                        modifier = Modifier.align(Alignment.CenterStart),
                        fill = navFill,
                        outline = navOutline,
                    )
                    ShellNavPlacement.RightRail -> NavRailPreview(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        fill = navFill,
                        outline = navOutline,
                    )
                    ShellNavPlacement.BottomBar -> NavBarPreview(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        fill = navFill,
                        outline = navOutline,
                    )
                }
            }
        }
        // Separates the preview frame from its label.
        Spacer(Modifier.height(10.dp))
        Text(
            text = placement.label,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            color = if (selected) Brand.accentDeep else Brand.textSecondary,
        )
        Spacer(Modifier.height(6.dp))
        // Repeats the selection state as a filled or empty radio dot below the label.
        SelectionRadioDot(selected = selected)
    }
}

@Composable
private fun TabletScreenMockContent(modifier: Modifier = Modifier) {
    // Expects a bounded height, which the caller provides with fillMaxSize, so the weighted spacer
    // can push the last block to the bottom.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Header line
        Box(
            Modifier
                .fillMaxWidth(0.55f)
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Brand.level2),
        )
        // Three full-width body lines under the shorter header line.
        repeat(3) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(5.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Brand.level2.copy(alpha = 0.85f)),
            )
        }
        // Takes all leftover height, which places the following block at the bottom of the mock
        // screen.
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .fillMaxWidth(0.7f)
                .height(18.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Brand.surface),
        )
    }
}

@Composable
private fun NavRailPreview(
    modifier: Modifier = Modifier,
    fill: Color,
    outline: Color,
) {
    // The rail is 12 dp wide and 78% of the available height; CenterStart or CenterEnd alignment
    // from the caller centers it vertically. The clip comes before background so the fill keeps
    // the rounded corners, and the border reuses the same shape so the outline follows them.
    Box(
        modifier = modifier
            .width(12.dp)
            .fillMaxHeight(0.78f)
            .clip(RoundedCornerShape(8.dp))
            .background(fill)
            .border(1.dp, outline, RoundedCornerShape(8.dp)),
    )
}

@Composable
private fun NavBarPreview(
    modifier: Modifier = Modifier,
    fill: Color,
    outline: Color,
) {
    // Spans the full padded width, 64 dp inside the 78 dp frame, and sits at the bottom through
    // the caller's BottomCenter alignment.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(11.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(fill)
            .border(1.dp, outline, RoundedCornerShape(8.dp)),
    )
}

@Composable
private fun SelectionRadioDot(selected: Boolean) {
    // The ring stays visible in both states and only changes color.
    val ringColor = if (selected) Brand.accentDeep else Brand.textTertiary
    Box(
        modifier = Modifier
            .size(20.dp)
            .border(width = 2.dp, color = ringColor, shape = CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The 10 dp inner dot appears only for the selected option and is centered by the outer
        // Box's contentAlignment.
        if (selected) {
            Box(
                Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(Brand.accentDeep),
            )
        }
    }
}
