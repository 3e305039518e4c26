package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CartReviewOrderHeader(
    private val state: PosUiState,
    private val onServiceType: Function1<String, Unit>,
    private val onTableNumber: Function1<String, Unit>,
    private val onCustomerName: Function1<String, Unit>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip when nothing changed since the last composition
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing runs only while a trace is recording. The start here must stay paired with
            // the end below.
            if (isTraceInProgress()) {
                traceEventStart(1278234840, changed, -1, "id.positivity.app.feature.pos.CartReviewStage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CartSheet.kt:215)")
            }
            // Header above the cart lines: order type fields, then the summary card, each set off
            // by a 16 dp gap.
            Spacer(Modifier.height(16.dp), composer, 6)
            OrderTypeSection(state, onServiceType, onTableNumber, onCustomerName, composer, 0)
            Spacer(Modifier.height(16.dp), composer, 6)
            // The summary card gets only the subtotal, not the whole state.
            OrderSummaryCard(state.subtotal, composer, 0)
            Spacer(Modifier.height(16.dp), composer, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
