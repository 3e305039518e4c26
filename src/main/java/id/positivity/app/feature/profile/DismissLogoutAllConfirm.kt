/*
 * Wraps the view model's dismissal of the logout-all confirmation as a plain no-argument function
 * object.
 */
package id.positivity.app.feature.profile

internal class DismissLogoutAllConfirm(
    private val viewModel: ProfileViewModel
) : () -> Unit {
    override fun invoke() = viewModel.dismissLogoutAllConfirm()
}
