/*
 * Binds one role to viewModel.openEditForm, so the call needs no arguments.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.network.RoleManageDto

internal class OpenEditAction(
    private val viewModel: RolesViewModel,
    private val role: RoleManageDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.openEditForm(role)
    }
}
