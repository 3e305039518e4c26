/*
 * Function object that forwards each call to dismissCloseConfirm on the view model.
 */
package id.positivity.app.feature.closing

class DismissCloseConfirmAction(private val viewModel: ClosingViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissCloseConfirm()
}
