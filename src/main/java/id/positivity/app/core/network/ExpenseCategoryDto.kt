/*
 * Serializable expense category; description and expenses_count fall back to null when input omits
 * them.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseCategoryDto(
    val id: Long,
    val name: String,
    val description: String? = null,
    val expenses_count: Int? = null,
)
