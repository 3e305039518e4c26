/*
 * Settings payload in which every nested section has a default, so a response missing a section
 * still decodes. The printer section stays as untyped JSON.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class AppSettingsDto(
    val branch_id: Long? = null,
    val tax: PercentageSettingDto = PercentageSettingDto(),
    val service_charge: PercentageSettingDto = PercentageSettingDto(),
    val receipt: ReceiptSettingsDto = ReceiptSettingsDto(),
    val payment: PaymentSettingsDto = PaymentSettingsDto(),
    val printer: JsonObject? = null,
)
