/*
 * Immutable closing-screen state: the daily preview follows selectedDate, the monthly report
 * follows selectedMonth, and flags drive dialogs and progress. Day navigation is capped at
 * businessToday, or at the device date until that is known.
 */
package id.positivity.app.feature.closing

import id.positivity.app.core.network.ClosingPreviewDto
import id.positivity.app.core.network.ReportClosingDto
import java.time.LocalDate
import java.time.YearMonth

data class ClosingUiState(
    val tab: ClosingTab = ClosingTab.Daily,
    val selectedDate: LocalDate = LocalDate.now(),
    /** Tanggal bisnis — maks. tanggal yang bisa dipilih. */
    val businessToday: LocalDate? = null,
    val showDatePicker: Boolean = false,
    val loadingDaily: Boolean = true,
    val loadingMonthly: Boolean = false,
    val dailyPreview: ClosingPreviewDto? = null,
    val monthlyReport: ReportClosingDto? = null,
    val selectedMonth: YearMonth = YearMonth.now(),
    val showMonthPicker: Boolean = false,
    val closingInProgress: Boolean = false,
    /** Sedang mencetak struk. */
    val printingReceipts: Boolean = false,
    val showCloseConfirm: Boolean = false,
    val closeNotes: String = "",
    val error: String? = null,
    val actionMessage: String? = null
) {
    fun capDate(): LocalDate = businessToday ?: LocalDate.now()
    /**
     * True only while selectedDate is strictly before the cap. With the cap at 10 March, a
     * selection of 9 March can step forward but 10 March cannot.
     */
    val canGoNextDay: Boolean get() = selectedDate.isBefore(capDate())
}
