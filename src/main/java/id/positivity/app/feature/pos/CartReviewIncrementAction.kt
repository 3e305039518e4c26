/*
 * Binds one cart line so that a call with no arguments passes its whole menu, not just the id, to
 * onIncrement.
 */
package id.positivity.app.feature.pos

import id.positivity.app.core.network.MenuDto

internal class CartReviewIncrementAction(
    private val onIncrement: Function1<MenuDto, Unit>,
    private val line: CartLine,
) : Function0<Unit> {
    override fun invoke() {
        onIncrement.invoke(line.menu)
    }
}
