package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** Used for both create and update; is_active=true is left out unless encodeDefaults is on. */
@Serializable
data class StoreMenuRequest(
    val category_id: Long,
    val name: String,
    val description: String? = null,
    val price: Double,
    val sku: String? = null,
    val is_active: Boolean = true,
)
