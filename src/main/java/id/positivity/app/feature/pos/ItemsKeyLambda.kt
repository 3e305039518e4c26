/*
 * Maps a list index to the key of its cart line.
 */
package id.positivity.app.feature.pos

internal class ItemsKeyLambda(
    private val key: (CartLine) -> Any,
    private val items: List<CartLine>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
