package id.positivity.app.feature.orders

// Items without an explicit key or content type resolve to null.
internal object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * The item is never read, so any value, including null, is accepted.
     */
    override fun invoke(item: Any?): Nothing? = null
}
