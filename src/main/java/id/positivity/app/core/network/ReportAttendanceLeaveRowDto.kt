/*
 * Holds one leave row of an attendance report, decoded from JSON whose keys match these snake_case
 * property names.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * The nullable fields default to null, so their keys may be absent, while a missing key for any
 * other field fails decoding.
 */
@Serializable
data class ReportAttendanceLeaveRowDto(
    val id: Long,
    val user_id: Long,
    val user_name: String? = null,
    val leave_type: String,
    val start_date: String,
    val end_date: String,
    val status: String,
    val reason: String? = null,
    val reviewer_name: String? = null,
    val reviewed_at: String? = null,
)
