/*
 * Holds one staff member's attendance and leave totals for a report.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Only user_id and user_name are required when decoding; omitted counts become zero or empty.
 */
@Serializable
data class ReportAttendanceStaffRowDto(
    val user_id: Long,
    val user_name: String,
    val sessions_count: Int = 0,
    val total_minutes: Int = 0,
    val total_hours: Double = 0.0,
    val leave_days: Int = 0,
    val leave_by_type: Map<String, Int> = emptyMap(),
)
