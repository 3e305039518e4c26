/*
 * Manages the role-management screen through a single StateFlow of RolesUiState, changing it only
 * by copying the current value. Loading fetches the permission catalog and then the role list from
 * RolesRepository. Search text and the kind filter are stored as inputs and applied when
 * filteredRoles is read. A RoleFormDraft held in state drives both create and edit, and saving
 * checks the draft locally before calling the repository and refreshing. Deletion takes two steps:
 * requestDelete stores a target after its checks, and confirmDelete removes that target. Failures
 * are turned into user messages in error or actionMessage instead of being rethrown.
 */
package id.positivity.app.feature.roles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.PermissionCatalogDto
import id.positivity.app.core.network.RoleManageDto
import id.positivity.app.core.network.StoreRoleRequest
import id.positivity.app.core.network.UpdateRoleRequest
import id.positivity.app.core.network.toUserMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RolesViewModel @Inject constructor(
    private val repository: RolesRepository,
) : ViewModel() {

    /**
     * Every method changes this through update, so each change starts from the latest value even
     * when coroutines overlap.
     */
    private val _state = MutableStateFlow(RolesUiState())
    val state: StateFlow<RolesUiState> = _state.asStateFlow()

    fun initialLoad() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            // loadCatalog suspends, so the role list is fetched only after the catalog attempt
            // ends; a failed catalog load never sets error.
            loadCatalog()
            runCatching { repository.listRoles() }
                .onSuccess { roles -> _state.update { it.copy(loading = false, roles = roles) } }
                .onFailure { e ->
                    _state.update { it.copy(loading = false, error = e.toUserMessage("Gagal memuat peran")) }
                }
        }
    }

    /**
     * Unlike initialLoad, the old error stays until a success clears it, and loading is untouched,
     * so the current rows stay visible while refreshing.
     */
    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(refreshing = true) }
            runCatching { repository.listRoles() }
                .onSuccess { roles -> _state.update { it.copy(refreshing = false, error = null, roles = roles) } }
                .onFailure { e ->
                    _state.update { it.copy(refreshing = false, error = e.toUserMessage("Gagal memuat ulang")) }
                }
        }
    }

    private suspend fun loadCatalog() {
        _state.update { it.copy(catalogLoading = true) }
        // Any failure yields an empty catalog without a message; the form openers retry only while
        // the catalog is empty.
        val catalog = runCatching { repository.permissionsCatalog() }.getOrDefault(emptyList())
        _state.update { it.copy(catalog = catalog, catalogLoading = false) }
    }

    fun toggleSearch() {
        _state.update { it.copy(searchExpanded = !it.searchExpanded) }
    }

    fun onSearchChange(q: String) {
        _state.update { it.copy(searchInput = q) }
    }

    fun setKindFilter(filter: RoleKindFilter) {
        _state.update { it.copy(kindFilter = filter, showFilterSheet = false) }
    }

    fun openFilterSheet() {
        _state.update { it.copy(showFilterSheet = true) }
    }

    fun closeFilterSheet() {
        _state.update { it.copy(showFilterSheet = false) }
    }

    fun clearFilters() {
        _state.update { it.copy(kindFilter = RoleKindFilter.All, showFilterSheet = false) }
    }

    /**
     * Only the kind filter counts here; a non-blank search does not make this true.
     */
    fun hasActiveFilters(): Boolean = _state.value.kindFilter != RoleKindFilter.All

    fun filteredRoles(): List<RoleManageDto> {
        var rows = _state.value.roles
        // Example: the input " Adm " becomes "adm", which matches a role named "Admin" or any
        // description containing it.
        val q = _state.value.searchInput.trim().lowercase()
        if (q.isNotEmpty()) {
            rows = rows.filter {
                // A null description is treated as empty, so only the name can match.
                it.name.lowercase().contains(q) || (it.description ?: "").lowercase().contains(q)
            }
        }
        // The kind filter runs after the search, so a role must pass both.
        rows = when (_state.value.kindFilter) {
            RoleKindFilter.Protected -> rows.filter { it.is_protected }
            RoleKindFilter.Custom -> rows.filter { !it.is_protected }
            RoleKindFilter.All -> rows
        }
        return rows
    }

    /** Katalog permission dikelompokkan per grup, urut sort_order. */
    fun groupedCatalog(): List<Pair<String, List<PermissionCatalogDto>>> =
        _state.value.catalog
            .groupBy { it.group }
            .entries
            .sortedBy { e -> e.value.minOfOrNull { it.sort_order } ?: 0 }
            .map { e -> e.key to e.value.sortedBy { it.sort_order } }

    // ── Form create / edit ────────────────────────────────────

    fun openCreateForm() {
        // Only the group with the lowest sort_order is expanded; if the catalog is still empty, no
        // group is expanded and the draft is not changed after the catalog loads.
        val firstGroup = groupedCatalog().firstOrNull()?.first
        val draft = RoleFormDraft(expandedGroups = if (firstGroup != null) setOf(firstGroup) else emptySet())
        _state.update { it.copy(form = draft) }
        // Runs after the form is set, so the form opens immediately even while the catalog
        // reloads.
        viewModelScope.launch { if (_state.value.catalog.isEmpty()) loadCatalog() }
    }

    fun openEditForm(role: RoleManageDto) {
        // Protected roles are ignored without a message.
        if (role.is_protected) return
        val groups = groupedCatalog().map { it.first }
        val draft = RoleFormDraft(
            editingId = role.id,
            name = role.name,
            description = role.description ?: "",
            selectedPermissions = role.permissions.toSet(),
            expandedGroups = groups.take(2).toSet(),
        )
        _state.update { it.copy(form = draft) }
        viewModelScope.launch { if (_state.value.catalog.isEmpty()) loadCatalog() }
    }

    fun closeForm() = _state.update { it.copy(form = null) }

    fun updateForm(draft: RoleFormDraft) = _state.update { it.copy(form = draft) }

    fun toggleGroupExpanded(group: String) {
        // Does nothing while no form is open; the same guard appears in the other form helpers.
        val f = _state.value.form ?: return
        updateForm(f.copy(expandedGroups = if (group in f.expandedGroups) f.expandedGroups - group else f.expandedGroups + group))
    }

    fun togglePermission(key: String) {
        val f = _state.value.form ?: return
        updateForm(f.copy(selectedPermissions = if (key in f.selectedPermissions) f.selectedPermissions - key else f.selectedPermissions + key))
    }

    fun setGroupPermissions(group: String, selectAll: Boolean) {
        val f = _state.value.form ?: return
        // A group missing from the catalog gives an empty key set, so the selection stays the
        // same.
        val keys = groupedCatalog().firstOrNull { it.first == group }?.second?.map { it.key }?.toSet() ?: emptySet()
        updateForm(f.copy(selectedPermissions = if (selectAll) f.selectedPermissions + keys else f.selectedPermissions - keys))
    }

    fun saveRole() {
        val f = _state.value.form ?: return
        val name = f.name.trim()
        if (name.isEmpty()) {
            // Validation messages go to actionMessage, not error, and no request is sent.
            _state.update { it.copy(actionMessage = "Nama peran wajib diisi") }
            return
        }
        if (f.selectedPermissions.isEmpty()) {
            _state.update { it.copy(actionMessage = "Pilih minimal satu permission") }
            return
        }
        // Sorting sends the keys in a fixed order, whatever order the set holds them in.
        val perms = f.selectedPermissions.toList().sorted()
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            val result = runCatching {
                // A null editingId means the draft came from openCreateForm.
                if (f.editingId == null) {
                    repository.create(StoreRoleRequest(name, f.description.trim().takeIf { it.isNotBlank() }, perms))
                } else {
                    repository.update(f.editingId, UpdateRoleRequest(name, f.description.trim().takeIf { it.isNotBlank() }, perms))
                }
            }
            result
                .onSuccess {
                    // refresh starts its own coroutine, so the form closes before the reloaded
                    // list arrives.
                    refresh()
                    _state.update {
                        it.copy(
                            saving = false,
                            form = null,
                            actionMessage = if (f.editingId == null) "Peran dibuat" else "Perubahan disimpan",
                        )
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(saving = false, actionMessage = e.toUserMessage("Gagal menyimpan peran")) }
                }
        }
    }

    // ── Hapus ─────────────────────────────────────────────────

    fun requestDelete(role: RoleManageDto) {
        if (role.is_protected) return
        // A null users_count counts as zero; a role with 3 users is blocked and the count appears
        // in the message.
        if ((role.users_count ?: 0) > 0) {
            _state.update { it.copy(actionMessage = "Peran masih dipakai ${role.users_count} pengguna — tidak bisa dihapus") }
            return
        }
        _state.update { it.copy(deleteTarget = role) }
    }

    fun dismissDelete() = _state.update { it.copy(deleteTarget = null) }

    fun confirmDelete() {
        // Does nothing unless requestDelete has stored a target.
        val target = _state.value.deleteTarget ?: return
        viewModelScope.launch {
            _state.update { it.copy(deleting = true) }
            runCatching { repository.delete(target.id) }
                .onSuccess {
                    refresh()
                    _state.update { it.copy(deleting = false, deleteTarget = null, actionMessage = "Peran dihapus") }
                }
                .onFailure { e ->
                    _state.update {
                        // The target is cleared on failure as well, so the dialog closes and the
                        // user must request the deletion again.
                        it.copy(deleting = false, deleteTarget = null, actionMessage = e.toUserMessage("Gagal menghapus peran"))
                    }
                }
        }
    }

    /**
     * Called after the screen shows actionMessage, so the same message is not shown again.
     */
    fun dismissMessage() = _state.update { it.copy(actionMessage = null) }
}
