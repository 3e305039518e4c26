/*
 * Turns report values into Indonesian display text: dates in the id-ID locale, and raw payment
 * method, leave type and status codes into labels, passing unknown codes through.
 */
package id.positivity.app.feature.reports

import id.positivity.app.feature.dashboard.ReportDateRange
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private val fullDateFmt = DateTimeFormatter.ofPattern("d MMM yyyy", Locale("in", "ID"))

fun formatReportPeriod(range: ReportDateRange): String =
    when (range.from) {
        // When from equals to, one date is shown instead of an identical pair.
        range.to -> range.from.format(fullDateFmt)
        else -> "${range.from.format(fullDateFmt)} – ${range.to.format(fullDateFmt)}"
    }

fun formatReportDate(iso: String): String =
    try {
        LocalDate.parse(iso).format(fullDateFmt)
    } catch (_: Throwable) {
        // Unparseable input is returned unchanged rather than failing the report.
        iso
    }

fun paymentMethodLabel(method: String): String =
    when (method) {
        "cash" -> "Tunai"
        "transfer" -> "Transfer"
        "qris" -> "QRIS"
        "debit" -> "Kartu debit"
        "credit_card" -> "Kartu kredit"
        else -> method.replace('_', ' ').replaceFirstChar {
            // Unknown codes get underscores turned to spaces and the first letter capitalised, so
            // "bank_va" becomes "Bank va".
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
    }

fun leaveTypeLabel(type: String): String =
    when (type) {
        "sick" -> "Sakit"
        "leave" -> "Cuti"
        "permission" -> "Izin"
        else -> type
    }

fun leaveStatusLabel(status: String): String =
    when (status) {
        "approved" -> "Disetujui"
        "pending" -> "Menunggu"
        "rejected" -> "Ditolak"
        else -> status
    }
