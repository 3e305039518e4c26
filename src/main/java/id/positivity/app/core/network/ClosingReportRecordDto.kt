package id.positivity.app.core.network

import kotlinx.serialization.Serializable

// Laporan Closing (daftar tanggal yang sudah ter-closing + ringkasannya)

@Serializable
data class ClosingReportRecordDto(
    val id: Long,
    val closing_date: String,
    val sales: Double = 0.0,
    val expense: Double = 0.0,
    val profit: Double = 0.0,
    val cash: Double = 0.0,
    val qris: Double = 0.0,
    val transfer: Double = 0.0,
    val closed_at: String? = null,
    val closer: OrderPersonDto? = null,
    val branch: OrderPersonDto? = null
)
