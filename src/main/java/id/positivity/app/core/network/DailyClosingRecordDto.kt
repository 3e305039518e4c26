package id.positivity.app.core.network

import kotlinx.serialization.Serializable

// Riwayat tutup kasir / day-closing.
@Serializable
data class DailyClosingRecordDto(
    val id: Long,
    val branch_id: Long? = null,
    val closing_date: String? = null,
    val sales: Double = 0.0,
    val expense: Double = 0.0,
    val cash: Double = 0.0,
    val qris: Double = 0.0,
    val transfer: Double = 0.0,
    val profit: Double = 0.0,
    val notes: String? = null,
    val closed_at: String? = null,
    val branch: OrderPersonDto? = null,
    val closer: OrderPersonDto? = null,  // siapa yang menutup
)
