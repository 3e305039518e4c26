/*
 * Maps a list index to its cart line's content type through contentType.
 */
package id.positivity.app.feature.pos

private class ItemsContentTypeLambda(
    private val contentType: (CartLine) -> Any,
    private val items: List<CartLine>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
