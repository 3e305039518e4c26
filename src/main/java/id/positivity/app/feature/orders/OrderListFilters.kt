/*
 * Holds the order list's date, payment, search and page filters as an immutable value. It also
 * maps the chosen date preset to a report date range, or to no range for All. The custom bounds
 * default to the current date when an instance is created.
 */
package id.positivity.app.feature.orders

import id.positivity.app.feature.dashboard.ReportDateRange
import id.positivity.app.feature.dashboard.ReportPeriodPreset
import id.positivity.app.feature.dashboard.dateRangeFor
import java.time.LocalDate

/**
 * Filter daftar order (date, payment, search, page).
 */
data class OrderListFilters(
    val datePreset: OrderDatePreset = OrderDatePreset.ThisMonth,
    val customFrom: LocalDate = LocalDate.now(),
    val customTo: LocalDate = LocalDate.now(),
    val payment: OrderPaymentFilter = OrderPaymentFilter.All,
    val search: String = "",
    val page: Int = 1,
) {
    /**
     * Recomputed on each read. The four fixed presets delegate to dateRangeFor with the matching
     * report preset, Custom uses customFrom and customTo as given, and All yields null.
     */
    val dateRange: ReportDateRange?
        get() = when (datePreset) {
            OrderDatePreset.Today -> dateRangeFor(ReportPeriodPreset.Today)
            OrderDatePreset.ThisMonth -> dateRangeFor(ReportPeriodPreset.ThisMonth)
            OrderDatePreset.Last7 -> dateRangeFor(ReportPeriodPreset.Last7)
            OrderDatePreset.Last30 -> dateRangeFor(ReportPeriodPreset.Last30)
            OrderDatePreset.Custom -> ReportDateRange(customFrom, customTo)
            OrderDatePreset.All -> null
        }

    /**
     * This flag is separate from dateRange and is true only for Today, even though Today also
     * produces a range.
     */
    fun usesTodayFlag(): Boolean = datePreset == OrderDatePreset.Today
}
