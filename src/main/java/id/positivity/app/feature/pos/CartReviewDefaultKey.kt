package id.positivity.app.feature.pos

object CartReviewDefaultKey : Function1<Any?, Nothing?> {
    /**
     * Returns null for any input, so no custom key is given.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
