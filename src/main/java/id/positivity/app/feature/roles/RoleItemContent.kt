package id.positivity.app.feature.roles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.positivity.app.core.network.RoleManageDto

class RoleItemContent(
    private val items: List<RoleManageDto>,
    private val viewModel: RolesViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be within items, or the lookup throws.
        val role = items[index]
        // Keyed on the role, so a different role at this index gets fresh callbacks rather than
        // stale ones.
        val onEdit = remember(viewModel, role) { OpenEditAction(viewModel, role) }
        val onDelete = remember(viewModel, role) { DeleteAction(viewModel, role) }

        RoleCard(
            role = role,
            onEdit = onEdit,
            onDelete = onDelete,
        )
    }
}
