package id.positivity.app.feature.roles

// Default content type for lazy list items: none.
object DefaultContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to the same null.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
