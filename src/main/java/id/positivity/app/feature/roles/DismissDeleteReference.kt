/*
 * Adapter that forwards a no-argument call to viewModel.dismissDelete().
 */
package id.positivity.app.feature.roles

internal class DismissDeleteReference(
    private val viewModel: RolesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissDelete()
    }
}
