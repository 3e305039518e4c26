package id.positivity.app.feature.orders

internal class ItemKeyFromList(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * The index must be a Number within the list's bounds, or the call throws.
     */
    override fun invoke(index: Any?): Any? = invoke((index as Number).toInt())
    fun invoke(i: Int): Any? = key(items[i])
}
