/*
 * Function object that forwards each call to confirmCloseBook on the view model.
 */
package id.positivity.app.feature.closing

class ConfirmCloseBookAction(private val viewModel: ClosingViewModel) : () -> Unit {
    override fun invoke() = viewModel.confirmCloseBook()
}
