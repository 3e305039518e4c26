package id.positivity.app.feature.orders

/**
 * Content-type function that returns null for every item, whatever the item is.
 */
private object OrdersListNoContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
