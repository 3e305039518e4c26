/*
 * Serializable total and count pair; a missing key decodes as zero.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodRowDto(
    val total: Double = 0.0,
    val count: Int = 0,
)
