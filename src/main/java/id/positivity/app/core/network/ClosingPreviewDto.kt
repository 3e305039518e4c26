/*
 * Carries a daily closing preview decoded by kotlinx.serialization, where absent amounts default
 * to zero and an absent closing record to null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Snake_case property names serve as the JSON keys, since none is renamed.
 */
@Serializable
data class ClosingPreviewDto(
    val closing_date: String,
    val business_today: String,
    val branch_id: Long? = null,
    val is_closed: Boolean = false,
    val sales: Double = 0.0,
    val expense: Double = 0.0,
    val cash: Double = 0.0,
    val qris: Double = 0.0,
    val transfer: Double = 0.0,
    val profit: Double = 0.0,
    val closing: DailyClosingRecordDto? = null,
)
