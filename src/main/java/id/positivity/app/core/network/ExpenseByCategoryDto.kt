/*
 * Serializable record pairing a category's id and name with a total amount and a count.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseByCategoryDto(
    val category_id: Long,
    val category_name: String,
    val total: Double,
    val count: Int,
)
