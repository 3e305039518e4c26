/*
 * Binds one role to viewModel.requestDelete, so the call needs no arguments.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.network.RoleManageDto

internal class DeleteAction(
    private val viewModel: RolesViewModel,
    private val role: RoleManageDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestDelete(role)
    }
}
