/*
 * Maps a preset to an inclusive date range, finds the same-length range just before it, and builds
 * the percent-change label between two totals.
 */
package id.positivity.app.feature.dashboard

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.abs

val DATE_FMT: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

/**
 * Both ends are included, so Last7 on 10 Jan covers 4–10 Jan.
 */
fun dateRangeFor(preset: ReportPeriodPreset, today: LocalDate = LocalDate.now()): ReportDateRange = when (preset) {
    ReportPeriodPreset.Today -> ReportDateRange(today, today)
    ReportPeriodPreset.ThisMonth -> ReportDateRange(today.withDayOfMonth(1), today)
    ReportPeriodPreset.Last7 -> ReportDateRange(today.minusDays(6), today)
    ReportPeriodPreset.Last30 -> ReportDateRange(today.minusDays(29), today)
}

fun previousRangeFor(range: ReportDateRange): ReportDateRange {
    // One less than the day count: 4–10 Jan gives 6, so the previous range is 28 Dec–3 Jan.
    val durationDays = range.to.toEpochDay() - range.from.toEpochDay()
    val prevTo = range.from.minusDays(1)
    val prevFrom = prevTo.minusDays(durationDays)
    return ReportDateRange(prevFrom, prevTo)
}

/** Percent change vs previous period; null if not comparable. */
fun formatTrend(current: Double, previous: Double): TrendLabel? {
    // A zero or negative previous total cannot be divided by, so it gives no label or a fixed
    // "new" label instead.
    if (previous <= 0.0 && current <= 0.0) return null
    if (previous <= 0.0) return TrendLabel("+ Baru dari periode sebelumnya", positive = true)
    val pct = ((current - previous) / previous) * 100.0
    val rounded = abs(pct).formatPercentId()
    return if (pct >= 0) {
        TrendLabel("↑ +$rounded% vs periode sebelumnya", positive = true)
    } else {
        TrendLabel("-$rounded% vs periode sebelumnya", positive = false)
    }
}

fun formatTrendCount(current: Int, previous: Int): TrendLabel? =
    formatTrend(current.toDouble(), previous.toDouble())

private fun Double.formatPercentId(): String {
    // One decimal with the dot swapped for a comma, e.g. 12.34 becomes 12,3.
    val s = String.format("%.1f", this)
    return s.replace('.', ',')
}
