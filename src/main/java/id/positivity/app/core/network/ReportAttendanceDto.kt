/*
 * Holds an attendance report decoded with kotlinx.serialization: a required period and summary,
 * plus three row lists.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * The list defaults let JSON that omits those keys decode to empty lists instead of failing.
 */
@Serializable
data class ReportAttendanceDto(
    val period: ReportPeriodDto,
    val summary: ReportAttendanceSummaryDto,
    val by_staff: List<ReportAttendanceStaffRowDto> = emptyList(),
    val sessions: List<ReportAttendanceSessionDto> = emptyList(),
    val leave_requests: List<ReportAttendanceLeaveRowDto> = emptyList(),
)
