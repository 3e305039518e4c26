/*
 * Passes a chosen report period preset to the view model as a one-argument function.
 */
package id.positivity.app.feature.reports

import id.positivity.app.feature.dashboard.ReportPeriodPreset

class SelectPresetHandler(private val viewModel: ReportsViewModel) : Function1<ReportPeriodPreset, Unit> {
  override operator fun invoke(preset: ReportPeriodPreset) {
    viewModel.selectPreset(preset)
  }
}
