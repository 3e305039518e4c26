/*
 * Serializable body of optional tax, service charge, receipt and branch fields, each defaulting to
 * null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateAppSettingsBody(
    val tax: PercentageSettingDto? = null,
    val service_charge: PercentageSettingDto? = null,
    val receipt: ReceiptSettingsDto? = null,
    val branch_id: Long? = null,
)
