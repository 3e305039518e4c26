/*
 * Selectable report periods, each with its display label; dateRangeFor turns each into dates.
 */
package id.positivity.app.feature.dashboard

enum class ReportPeriodPreset(val label: String) {
    Today("Hari ini"),
    ThisMonth("Bulan ini"),
    Last7("7 hari terakhir"),
    Last30("30 hari terakhir"),
}
