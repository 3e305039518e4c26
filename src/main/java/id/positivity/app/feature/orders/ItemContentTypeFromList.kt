package id.positivity.app.feature.orders

internal class ItemContentTypeFromList(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * A non-Number index throws ClassCastException, and toInt() truncates a fractional value, so
     * 2.9 reads item 2.
     */
    override fun invoke(index: Any?): Any? = invoke((index as Number).toInt())
    fun invoke(i: Int): Any? = contentType(items[i])
}
