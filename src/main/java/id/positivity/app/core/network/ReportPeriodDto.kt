/*
 * Carries from and to as plain strings; with no defaults, both must be present when decoding.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportPeriodDto(
    val from: String,
    val to: String
)
