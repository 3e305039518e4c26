/*
 * Binds one cart line so that a call with no arguments passes its menu id to onRemove.
 */
package id.positivity.app.feature.pos

internal class CartReviewRemoveAction(
    private val onRemove: Function1<Long, Unit>,
    private val line: CartLine,
) : Function0<Unit> {
    override fun invoke() {
        onRemove.invoke(line.menu.id)
    }
}
