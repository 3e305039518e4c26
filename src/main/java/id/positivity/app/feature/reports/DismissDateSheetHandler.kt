/*
 * Wraps the view model's date-sheet dismissal as a plain no-argument function.
 */
package id.positivity.app.feature.reports

class DismissDateSheetHandler(private val viewModel: ReportsViewModel) : Function0<Unit> {
  override operator fun invoke() {
    viewModel.dismissDateSheet()
  }
}
