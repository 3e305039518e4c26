/*
 * Immutable screen state for a roles list covering loading, search, kind filtering, a role form
 * draft, deletion and status messages.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.network.PermissionCatalogDto
import id.positivity.app.core.network.RoleManageDto

/**
 * Defaults set loading true with empty roles and catalog, so a freshly built instance stands for
 * the first fetch, while form and deleteTarget stay null until assigned.
 */
data class RolesUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
    val roles: List<RoleManageDto> = emptyList(),
    val catalog: List<PermissionCatalogDto> = emptyList(),
    val catalogLoading: Boolean = false,
    val searchInput: String = "",
    val searchExpanded: Boolean = false,
    val kindFilter: RoleKindFilter = RoleKindFilter.All,
    val showFilterSheet: Boolean = false,
    val form: RoleFormDraft? = null,
    val saving: Boolean = false,
    val deleteTarget: RoleManageDto? = null,
    val deleting: Boolean = false,
    val actionMessage: String? = null,
)
