/*
 * Menu category request body; is_active defaults to true when omitted.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class StoreMenuCategoryRequest(
    val name: String,
    val description: String? = null,
    val is_active: Boolean = true,
)
