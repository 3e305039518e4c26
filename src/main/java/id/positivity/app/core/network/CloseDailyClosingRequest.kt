package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Request body untuk menutup daily closing.
 */
@Serializable
data class CloseDailyClosingRequest(
    val closing_date: String? = null,
    val branch_id: Long? = null,
    val notes: String? = null,
)
