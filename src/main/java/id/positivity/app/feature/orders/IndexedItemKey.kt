package id.positivity.app.feature.orders

internal class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = invoke((index as Number).toInt())
    /**
     * The key gets both position and item, for example key(2, items[2]).
     */
    fun invoke(i: Int): Any? = key(i, items[i])
}
