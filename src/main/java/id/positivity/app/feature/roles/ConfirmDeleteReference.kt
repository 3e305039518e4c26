/*
 * Adapter that forwards a no-argument call to viewModel.confirmDelete().
 */
package id.positivity.app.feature.roles

internal class ConfirmDeleteReference(
    private val viewModel: RolesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmDelete()
    }
}
