/*
 * Expense report payload; period and summary are required, but missing by_category decodes as
 * empty.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportExpensesDto(
    val period: ReportPeriodDto,
    val summary: ReportExpensesMetricsDto,
    val by_category: List<ExpenseByCategoryDto> = emptyList()
)
