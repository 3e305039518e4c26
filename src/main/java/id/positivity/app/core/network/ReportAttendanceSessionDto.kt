/*
 * Holds one attendance session row for reports, decoded with kotlinx.serialization.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails without id and user_id; other missing fields become null, and is_open becomes
 * false.
 */
@Serializable
data class ReportAttendanceSessionDto(
    val id: Long,
    val user_id: Long,
    val user_name: String? = null,
    val branch_name: String? = null,
    val clock_in: String? = null,
    val clock_out: String? = null,
    val duration_minutes: Int? = null,
    val is_open: Boolean = false,
)
