/*
 * Serializable attendance report totals; every field defaults to zero, so absent JSON keys decode
 * as zero.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportAttendanceSummaryDto(
    val staff_count: Int = 0,
    val total_sessions: Int = 0,
    val total_hours: Double = 0.0,
    val leave_days: Int = 0,
    val pending_leave_requests: Int = 0,
)
