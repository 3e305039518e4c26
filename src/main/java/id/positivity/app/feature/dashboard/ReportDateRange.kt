/*
 * Pairs a start and end date for a report query.
 */
package id.positivity.app.feature.dashboard

import java.time.LocalDate

data class ReportDateRange(
    val from: LocalDate,
    val to: LocalDate,
) {
    /**
     * Both dates use the same DATE_FMT formatter.
     */
    fun toQueryParams(): Map<String, String> = mapOf(
        "date_from" to from.format(DATE_FMT),
        "date_to" to to.format(DATE_FMT),
    )
}
