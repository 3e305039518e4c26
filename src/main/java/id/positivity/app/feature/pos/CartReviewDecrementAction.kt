/*
 * Binds one cart line so that a call with no arguments passes its menu id to onDecrement.
 */
package id.positivity.app.feature.pos

internal class CartReviewDecrementAction(
    private val onDecrement: Function1<Long, Unit>,
    private val line: CartLine,
) : Function0<Unit> {
    override fun invoke() {
        onDecrement.invoke(line.menu.id)
    }
}
