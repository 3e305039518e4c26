/*
 * Pairs a required period and breakdown with a total_net that decodes as zero when absent.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportPaymentsDto(
    val period: ReportPeriodDto,
    val breakdown: ReportPaymentsBreakdownDetailDto,
    val total_net: Double = 0.0
)
