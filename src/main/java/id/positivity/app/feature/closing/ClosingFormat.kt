/*
 * Formats and parses dates for the closing feature: Indonesian-locale day and month-year labels,
 * ISO local dates as strings for the API, and a month turned into a report date range. The range
 * is clipped so it never ends after today.
 */
package id.positivity.app.feature.closing

import id.positivity.app.feature.dashboard.ReportDateRange
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

private val navDateFmt = DateTimeFormatter.ofPattern("d MMM yyyy", Locale("in", "ID"))
private val monthYearFmt = DateTimeFormatter.ofPattern("MMM yyyy", Locale("in", "ID"))
private val apiDateFmt = DateTimeFormatter.ISO_LOCAL_DATE

fun formatClosingNavDate(date: LocalDate): String = date.format(navDateFmt)

fun formatClosingMonthYear(month: YearMonth): String = month.format(monthYearFmt)

fun LocalDate.toApiDate(): String = format(apiDateFmt)

fun parseApiDate(value: String): LocalDate = LocalDate.parse(value, apiDateFmt)

fun monthToDateRange(
    month: YearMonth,
    today: LocalDate,
): ReportDateRange {
    val from = month.atDay(1)
    // For a past month the range ends on its last day; if today is the 10th of the chosen month,
    // it ends on the 10th instead.
    val to = minOf(month.atEndOfMonth(), today)
    return ReportDateRange(from = from, to = to)
}
