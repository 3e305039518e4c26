package id.positivity.app.feature.pos

object CartReviewNoContentType : Function1<Any?, Nothing?> {
    /**
     * Returns null for any input, so no content type is given.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
