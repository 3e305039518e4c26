package id.positivity.app.core.network

import kotlinx.serialization.Serializable

// ─── Menu domain ─────────────────────────────────────────────────────────────

@Serializable
data class MenuDto(
    val id: Long,
    val category_id: Long? = null,
    val sku: String? = null,
    val name: String,
    val description: String? = null,
    val price: Double = 0.0,
    val cost_price: Double? = null,
    val is_active: Boolean = true,
    val image_url: String? = null,
    val category: MenuCategoryDto? = null,
)
