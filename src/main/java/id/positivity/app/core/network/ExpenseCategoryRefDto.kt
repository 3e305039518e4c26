/*
 * Serializable category reference holding id, name and a description that defaults to null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseCategoryRefDto(
    val id: Long,
    val name: String,
    val description: String? = null,
)
