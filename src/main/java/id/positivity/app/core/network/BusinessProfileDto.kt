/*
 * Carries business profile data, including tax and service charge percentages, through
 * kotlinx.serialization.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to zero or null.
 */
@Serializable
data class BusinessProfileDto(
    val id: Long = 0,
    val branch_id: Long? = null,
    val business_name: String? = null,
    val logo_url: String? = null,
    val tax_percentage: Double = 0.0,
    val service_charge_percentage: Double = 0.0,
    val receipt_footer: String? = null
)
