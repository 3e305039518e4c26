/*
 * Serializable closing report: period and summary must be present, while missing records decode as
 * an empty list.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportClosingDto(
    val period: ReportPeriodDto,
    val summary: ReportClosingMetricsDto,
    val records: List<ClosingReportRecordDto> = emptyList(),
)
