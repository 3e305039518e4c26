/*
 * Function object that forwards each call to dismissMonthPicker on the view model.
 */
package id.positivity.app.feature.closing

class DismissMonthPickerAction(private val viewModel: ClosingViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissMonthPicker()
}
