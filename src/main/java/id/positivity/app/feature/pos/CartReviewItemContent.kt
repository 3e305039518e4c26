package id.positivity.app.feature.pos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import id.positivity.app.core.network.MenuDto
import id.positivity.app.ui.theme.Brand

class CartReviewItemContent(
    private val items: List<CartLine>,
    private val onIncrement: Function1<MenuDto, Unit>,
    private val onDecrement: Function1<Long, Unit>,
    private val onRemove: Function1<Long, Unit>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Mark which of scope and index changed since the last composition
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // The same check for index under mask 0x30: 32 means changed, 16 means same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip the row only when the masked bits equal 146 and the composer allows skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // index must be a valid position in items.
            val line = items[index]
            // This group wraps the whole row and must close at the matching endReplaceGroup below.
            composer.startReplaceGroup(-356899321)

            // Each action is rebuilt only when its callback or the line changed. Otherwise the row
            // keeps the same remembered instance.
            composer.startReplaceGroup(1512510052)
            val incrementChanged = composer.changed(onIncrement) or composer.changed(line)
            var incrementAction = composer.rememberedValue()
            if (incrementChanged || incrementAction === Composer.Empty) {
                incrementAction = CartReviewIncrementAction(onIncrement, line)
                composer.updateRememberedValue(incrementAction)
            }
            val onIncrementLine = incrementAction as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(1512512039)
            val decrementChanged = composer.changed(onDecrement) or composer.changed(line)
            var decrementAction = composer.rememberedValue()
            if (decrementChanged || decrementAction === Composer.Empty) {
                decrementAction = CartReviewDecrementAction(onDecrement, line)
                composer.updateRememberedValue(decrementAction)
            }
            val onDecrementLine = decrementAction as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(1512514020)
            val removeChanged = composer.changed(onRemove) or composer.changed(line)
            var removeAction = composer.rememberedValue()
            if (removeChanged || removeAction === Composer.Empty) {
                removeAction = CartReviewRemoveAction(onRemove, line)
                composer.updateRememberedValue(removeAction)
            }
            val onRemoveLine = removeAction as Function0<Unit>
            composer.endReplaceGroup()

            CartLineRow(line, onIncrementLine, onDecrementLine, onRemoveLine, composer, 0)
            HorizontalDivider(null, 0f, Brand.divider, composer, 384, 3)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
