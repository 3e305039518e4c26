package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportSummaryDto(
    val period: ReportPeriodDto,
    val sales: ReportSalesMetricsDto = ReportSalesMetricsDto(),
    val expenses: ReportExpensesMetricsDto = ReportExpensesMetricsDto(),
    val profit: ReportProfitMetricsDto = ReportProfitMetricsDto(),
    val payments: ReportPaymentsBreakdownDto = ReportPaymentsBreakdownDto(),
)
