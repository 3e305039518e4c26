/*
 * Shows ISO dates for expenses in an Indonesian "d MMM yyyy" style and supplies today's date in
 * ISO form.
 */
package id.positivity.app.feature.expenses

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private val expenseDateFmt: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMM yyyy", Locale("in", "ID"))

fun formatExpenseDate(isoDate: String?): String {
    if (isoDate.isNullOrBlank()) return "—"
    // Input that does not parse is shown as is instead of throwing.
    return runCatching { LocalDate.parse(isoDate).format(expenseDateFmt) }.getOrElse { isoDate }
}

fun todayExpenseDateString(): String = LocalDate.now().toString()
