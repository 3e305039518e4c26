/*
 * Request body for a store expense category: a name plus an optional description.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Description defaults to null when omitted.
 */
@Serializable
data class StoreExpenseCategoryRequest(
    val name: String,
    val description: String? = null,
)
