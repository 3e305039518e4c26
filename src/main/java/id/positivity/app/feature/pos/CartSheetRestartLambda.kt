package id.positivity.app.feature.pos

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import id.positivity.app.core.network.MenuDto

class CartSheetRestartLambda(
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
    private val flags: Int,
    private val flags1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards every captured argument to cartSheetRestart, with the composer and changed bits
     * from the caller. flags and flags1 pass through unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        cartSheetRestart(state, onIncrement, onDecrement, onRemove, onServiceType, onTableNumber, onCustomerName, onCheckout, onBack, modifier, flags, flags1, composer, changed)
    }
}
