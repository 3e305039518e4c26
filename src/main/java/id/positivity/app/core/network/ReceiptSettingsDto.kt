package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** Receipt customization (footer, visibility toggles, paper width, print copies). */
@Serializable
data class ReceiptSettingsDto(
    val footer: String? = null,
    val show_logo: Boolean = true,
    val show_tax_breakdown: Boolean = true,
    val show_service_charge: Boolean = true,
    val paper_width_mm: Int = 58,
    val copies: Int = 1,
)
