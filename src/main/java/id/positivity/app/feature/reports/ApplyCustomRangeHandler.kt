package id.positivity.app.feature.reports

import java.time.LocalDate

/**
 * Wraps custom range application as a two-date function; the dates go to the view model unchanged.
 */
class ApplyCustomRangeHandler(private val viewModel: ReportsViewModel) : Function2<LocalDate, LocalDate, Unit> {
  override operator fun invoke(p1: LocalDate, p2: LocalDate) {
    viewModel.applyCustomRange(p1, p2)
  }
}
