package id.positivity.app.feature.orders

internal class IndexedItemContentType(
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * This throws on a non-Number or out-of-range index, even though the result is always null.
     */
    override fun invoke(index: Any?): Any? = invoke((index as Number).toInt())

    // The item is read, but no content type is declared for it.
    fun invoke(i: Int): Any? = items[i]?.let { null }
}
