/*
 * Turns dashboard money, counts, ISO dates and names into display text, using formatters built
 * once with the Indonesian locale and shared by every call.
 */
package id.positivity.app.feature.dashboard

import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Money formatting keeps no fraction digits, so amounts print as whole rupiah.
 */
private val rupiah = NumberFormat.getNumberInstance(Locale("in", "ID")).apply { maximumFractionDigits = 0 }
private val countFmt = NumberFormat.getNumberInstance(Locale("in", "ID"))
private val chartDayFmt = DateTimeFormatter.ofPattern("d MMM", Locale("in", "ID"))

internal fun formatMoney(value: Double): String = "Rp ${rupiah.format(value)}"

internal fun formatCount(value: Int): String = countFmt.format(value)

internal fun formatChartDay(isoDate: String): String {
    // A malformed or non-ISO date comes back unchanged instead of throwing.
    return runCatching { LocalDate.parse(isoDate).format(chartDayFmt) }.getOrDefault(isoDate)
}

/**
 * Leading whitespace gives an empty first word that is dropped, so " ab cd" yields only "A".
 */
internal fun productInitials(name: String): String =
    name.split(Regex("\\s+"))
        .take(2)
        .mapNotNull { it.firstOrNull()?.uppercaseChar()?.toString() }
        .joinToString("")

internal fun userInitials(name: String): String =
    productInitials(name).ifBlank { name.take(2).uppercase() }

internal fun formatMoneyShortRb(value: Double): String {
    // Negative amounts and NaN also fail this test and get the full format.
    if (!(value >= 1000.0)) return formatMoney(value)
    val rb = value / 1000.0
    val nearestInt = Math.round(rb)
    // Within 0.05 of a whole thousand drops the decimal: 2 030 and 1 999 give "Rp 2 rb", while
    // 1 500 gives "Rp 1,5 rb".
    val label = if (Math.abs(rb - nearestInt) < 0.05) nearestInt.toString() else String.format("%.1f", rb).replace('.', ',')
    return "Rp $label rb"
}

internal fun formatChartRb(value: Double): String {
    // Both branches truncate, so 999.9 shows as 999 and 2999 as 2rb.
    if (!(value >= 1000.0)) return value.toLong().toString()
    return "${(value / 1000.0).toLong()}rb"
}
