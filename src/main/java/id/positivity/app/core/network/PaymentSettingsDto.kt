/*
 * Deserializes payment settings; qris_image_url becomes null when the field is absent.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSettingsDto(
    val qris_image_url: String? = null,
)
