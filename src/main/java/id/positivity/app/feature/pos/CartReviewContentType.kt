/*
 * Maps a list index to the content type of the cart line at that position.
 */
package id.positivity.app.feature.pos

class CartReviewContentType(
    private val contentType: Function1<CartLine, Any?>,
    private val items: List<CartLine>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
