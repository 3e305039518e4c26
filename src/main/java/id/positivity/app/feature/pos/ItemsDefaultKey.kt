package id.positivity.app.feature.pos

// Gives no value for any item, so the list uses its defaults.
private object ItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * The return type is Nothing?, so null is the only possible result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
