/*
 * Deserializes a percentage setting; a missing percentage field reads as 0.0.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PercentageSettingDto(val percentage: Double = 0.0)
