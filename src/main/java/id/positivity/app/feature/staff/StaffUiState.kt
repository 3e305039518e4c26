/*
 * Holds the whole staff screen state as one immutable value: the session user and plan, the paged
 * staff list with its search and filters, the role and branch lookups, and the pending form,
 * status toggle, saving flag and action message.
 */
package id.positivity.app.feature.staff

import id.positivity.app.core.network.BranchDto
import id.positivity.app.core.network.PlanDto
import id.positivity.app.core.network.RoleDto
import id.positivity.app.core.network.UserDto

/**
 * Defaults describe a first load under way: loading is true, paging sits at page 1 of 1 with no
 * staff, the status filter is All, and the search, role, branch, form and toggle fields are empty
 * or null.
 */
data class StaffUiState(
    val sessionUser: UserDto? = null,
    val plan: PlanDto? = null,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val refreshing: Boolean = false,
    val error: String? = null,
    val staff: List<UserDto> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val totalStaff: Int = 0,
    val searchInput: String = "",
    val searchExpanded: Boolean = false,
    val statusFilter: StaffStatusFilter = StaffStatusFilter.All,
    val roleFilterId: Long? = null,
    val branchFilterId: Long? = null,
    val showFilterSheet: Boolean = false,
    val roles: List<RoleDto> = emptyList(),
    val branches: List<BranchDto> = emptyList(),
    val lookupsLoading: Boolean = false,
    val staffForm: StaffFormDraft? = null,
    val statusToggleTarget: UserDto? = null,
    val saving: Boolean = false,
    val actionMessage: String? = null,
)
