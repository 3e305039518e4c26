/*
 * Expense report metrics decoded with kotlinx.serialization; any field missing from the JSON
 * defaults to zero.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportExpensesMetricsDto(
    val total: Double = 0.0,
    val count: Int = 0,
    val average: Double = 0.0,
)
