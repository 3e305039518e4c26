/*
 * Maps a list index to the key of the cart line at that position.
 */
package id.positivity.app.feature.pos

class CartReviewItemKey(
    private val key: Function1<CartLine, Any>,
    private val items: List<CartLine>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
