/*
 * Function object that forwards each call to dismissDatePicker on the view model.
 */
package id.positivity.app.feature.closing

class DismissDatePickerAction(private val viewModel: ClosingViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissDatePicker()
}
