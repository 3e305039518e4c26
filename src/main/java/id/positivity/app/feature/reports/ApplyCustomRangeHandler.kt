/*
 * Forwards a chosen start and end date to the view model as a custom report range.
 */
package id.positivity.app.feature.reports

import java.time.LocalDate

class ApplyCustomRangeHandler(private val viewModel: ReportsViewModel) : Function2<LocalDate, LocalDate, Unit> {
  override operator fun invoke(from: LocalDate, to: LocalDate) {
    viewModel.applyCustomRange(from, to)
  }
}
