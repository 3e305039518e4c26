/*
 * Holds every argument of the phone cart sheet in one object, so the screen can build it with
 * named arguments and then call it with `()`, which hands the arguments unchanged to
 * `CartReviewStage`.
 */
package id.positivity.app.feature.pos

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.positivity.app.core.network.MenuDto

/**
 * Stores only the state and callbacks; the screen builds a new instance each time it composes the
 * sheet.
 */
class CartSheetContent(
    private val state: PosUiState,
    private val onIncrement: Function1<MenuDto, Unit>,
    private val onDecrement: Function1<Long, Unit>,
    private val onRemove: Function1<Long, Unit>,
    private val onServiceType: Function1<String, Unit>,
    private val onTableNumber: Function1<String, Unit>,
    private val onCustomerName: Function1<String, Unit>,
    private val onCheckout: Function0<Unit>,
    private val onBack: Function0<Unit>,
    private val modifier: Modifier,
) {
    /**
     * Forwards every captured argument to CartReviewStage.
     */
    @Composable
    operator fun invoke() {
        CartReviewStage(state, onIncrement, onDecrement, onRemove, onServiceType, onTableNumber, onCustomerName, onCheckout, onBack, modifier)
    }
}
