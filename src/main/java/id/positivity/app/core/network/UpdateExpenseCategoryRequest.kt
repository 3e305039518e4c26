/*
 * Serializable request body for updating an expense category; both fields default to null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateExpenseCategoryRequest(
    val name: String? = null,
    val description: String? = null,
)
