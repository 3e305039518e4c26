/*
 * Holds the staff management screen's state in one StateFlow of StaffUiState and changes it only
 * through copy-based updates, so each action replaces the whole snapshot. Data comes from
 * StaffRepository in numbered pages that build up in the staff list. Search and filters never go
 * back to the server; they are applied locally over those pages. The create or edit form, the
 * status toggle and the session plan all read the same state, and after each successful write the
 * session and the first page are fetched again. initialLoad is the entry point, while bindUser can
 * seed the session user before it.
 */
package id.positivity.app.feature.staff

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.auth.AuthRepository
import id.positivity.app.core.network.RegisterStaffRequest
import id.positivity.app.core.network.RoleDto
import id.positivity.app.core.network.UpdateStaffRequest
import id.positivity.app.core.network.UserDto
import id.positivity.app.core.network.toUserMessage
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StaffViewModel @Inject constructor(
    private val repository: StaffRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(StaffUiState())
    val state: StateFlow<StaffUiState> = _state.asStateFlow()

    /**
     * Keeps the running first-page load so that a new reloadStaff can cancel it, and only one
     * reset of the list is in flight at a time.
     */
    private var listJob: Job? = null
    private var searchJob: Job? = null

    fun bindUser(user: UserDto?) {
        // Passing null also clears the plan, which makes atUserLimit false and lets
        // assignableRoles return every role.
        _state.update { it.copy(sessionUser = user, plan = user?.plan) }
    }

    fun initialLoad() {
        // These steps run one after another in one coroutine, so roles, branches and the plan are
        // in place before the list load starts; reloadStaff itself returns at once because it
        // launches its own job.
        viewModelScope.launch {
            loadLookups()
            refreshSession()
            reloadStaff()
        }
    }

    fun reloadStaff() {
        listJob?.cancel()
        listJob = viewModelScope.launch {
            // Clearing the list and setting currentPage to 1 right away means a loadMore result
            // that lands later no longer matches its snapshot page and is dropped.
            _state.update { it.copy(loading = true, error = null, staff = emptyList(), currentPage = 1) }
            runCatching { repository.listStaff(page = 1) }
                .onSuccess { page ->
                    _state.update {
                        it.copy(
                            loading = false,
                            staff = page.data,
                            currentPage = page.meta.current_page,
                            lastPage = page.meta.last_page,
                            totalStaff = page.meta.total,
                        )
                    }
                }
                .onFailure { e ->
                    // A newer reload cancelled this one, so the state is left to that reload.
                    if (e is CancellationException) throw e
                    _state.update { it.copy(loading = false, error = e.toUserMessage("Gagal memuat daftar staff")) }
                }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Example: with currentPage 3 and lastPage 3, nothing is fetched, and a call made while
        // any load is running is ignored too.
        if (current.loadingMore || current.loading || current.currentPage >= current.lastPage) return
        viewModelScope.launch {
            _state.update { it.copy(loadingMore = true) }
            // The next page is worked out from the snapshot taken before launching, not from the
            // state as it is when the request returns.
            val next = current.currentPage + 1
            runCatching { repository.listStaff(page = next) }
                .onSuccess { page ->
                    _state.update {
                        // A reload or refresh that landed meanwhile started the list again, so this
                        // page no longer follows it and is dropped.
                        if (it.currentPage != current.currentPage) return@update it.copy(loadingMore = false)
                        it.copy(
                            loadingMore = false,
                            staff = it.staff + page.data,
                            currentPage = page.meta.current_page,
                            lastPage = page.meta.last_page,
                            totalStaff = page.meta.total,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(loadingMore = false, actionMessage = e.toUserMessage("Gagal memuat halaman berikutnya")) }
                }
        }
    }

    fun pullRefresh() {
        viewModelScope.launch {
            // Unlike reloadStaff, this keeps the current list visible while it waits, and the
            // session is refreshed before the list request.
            _state.update { it.copy(refreshing = true) }
            refreshSession()
            runCatching { repository.listStaff(page = 1) }
                .onSuccess { page ->
                    _state.update {
                        it.copy(
                            refreshing = false,
                            error = null,
                            staff = page.data,
                            currentPage = page.meta.current_page,
                            lastPage = page.meta.last_page,
                            totalStaff = page.meta.total,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(refreshing = false, error = e.toUserMessage("Gagal memuat ulang")) }
                }
        }
    }

    private suspend fun loadLookups() {
        _state.update { it.copy(lookupsLoading = true) }
        // A failed lookup becomes an empty list with no error shown, so the role and branch
        // filters and the form simply offer no choices.
        val roles = runCatching { repository.roles() }.getOrElse { emptyList() }
        val branches = runCatching { repository.branches() }.getOrElse { emptyList() }
        _state.update { it.copy(roles = roles, branches = branches, lookupsLoading = false) }
    }

    private suspend fun refreshSession() {
        // A null answer leaves the previous session user and plan as they are.
        val me = authRepository.me() ?: return
        _state.update { it.copy(sessionUser = me, plan = me.plan) }
    }

    // --- Search & filter ---

    fun toggleSearch() {
        _state.update { it.copy(searchExpanded = !it.searchExpanded) }
    }

    fun onSearchChange(query: String) {
        _state.update { it.copy(searchInput = query) }
        // Short debounce; the actual filtering happens client-side in filteredStaff().
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(250)
        }
    }

    fun setStatusFilter(filter: StaffStatusFilter) {
        _state.update { it.copy(statusFilter = filter, showFilterSheet = false) }
    }

    fun setRoleFilter(roleId: Long?) {
        _state.update { it.copy(roleFilterId = roleId, showFilterSheet = false) }
    }

    fun setBranchFilter(branchId: Long?) {
        _state.update { it.copy(branchFilterId = branchId, showFilterSheet = false) }
    }

    fun openFilterSheet() {
        _state.update { it.copy(showFilterSheet = true) }
    }

    fun closeFilterSheet() {
        _state.update { it.copy(showFilterSheet = false) }
    }

    fun clearFilters() {
        _state.update {
            it.copy(
                statusFilter = StaffStatusFilter.All,
                roleFilterId = null,
                branchFilterId = null,
                showFilterSheet = false,
            )
        }
    }

    /** Apply search + filters client-side over the accumulated page data. */
    fun filteredStaff(): List<UserDto> {
        val s = _state.value
        var list = s.staff
        // Example: the input " Ani " becomes "ani" and matches names, usernames and emails in any
        // case. Phone numbers are compared without lowercasing, and a missing email or phone
        // counts as empty text.
        val q = s.searchInput.trim().lowercase()
        if (q.isNotEmpty()) {
            list = list.filter {
                it.name.lowercase().contains(q) ||
                    it.username.lowercase().contains(q) ||
                    (it.email ?: "").lowercase().contains(q) ||
                    (it.phone ?: "").contains(q)
            }
        }
        when (s.statusFilter) {
            // Status is compared without regard to case, so "Active" and "ACTIVE" both pass the
            // Active filter.
            StaffStatusFilter.Active -> list = list.filter { it.status.equals("active", true) }
            StaffStatusFilter.Inactive -> list = list.filter { it.status.equals("inactive", true) }
            StaffStatusFilter.All -> {}
        }
        // Each filter narrows the result of the one before it, and a null id means that filter is
        // off.
        s.roleFilterId?.let { rid -> list = list.filter { it.role?.id == rid } }
        s.branchFilterId?.let { bid -> list = list.filter { it.branch?.id == bid } }
        return list
    }

    // --- Form ---

    val atUserLimit: Boolean
        get() = _state.value.plan?.let { it.users_count >= it.max_users } ?: false

    fun openCreateForm() {
        // At the limit, the form is not opened at all and no message is set.
        if (atUserLimit) return
        val defaultRole = assignableRoles().firstOrNull()
        // The first assignable role becomes the default; when none is available roleId stays null,
        // and saveStaff will reject the form until a role is chosen.
        _state.update { it.copy(staffForm = StaffFormDraft(roleId = defaultRole?.id)) }
    }

    fun openEditForm(user: UserDto) {
        _state.update {
            it.copy(
                staffForm = StaffFormDraft(
                    editingId = user.id,
                    username = user.username,
                    name = user.name,
                    email = user.email ?: "",
                    phone = user.phone ?: "",
                    roleId = user.role?.id,
                    status = user.status,
                ),
            )
        }
    }

    fun closeForm() {
        _state.update { it.copy(staffForm = null) }
    }

    fun updateForm(draft: StaffFormDraft) {
        _state.update { it.copy(staffForm = draft) }
    }

    fun assignableRoles(): List<RoleDto> {
        val plan = _state.value.plan
        val all = _state.value.roles
        // Starter may only assign Cashier.
        return if (plan?.key == "starter") all.filter { it.name.equals("cashier", true) } else all
    }

    fun saveStaff() {
        val form = _state.value.staffForm ?: return
        // Every check below runs on the caller's thread before anything is launched, and the first
        // failing rule sets actionMessage and stops the save.
        val creating = form.editingId == null

        if (creating) {
            if (form.username.isBlank() || form.name.isBlank() || form.roleId == null) {
                _state.update { it.copy(actionMessage = "Username, nama, dan role wajib diisi") }
                return
            }
            // Example: a 7-character password is rejected before the confirmation is compared.
            if (form.password.length < 8) {
                _state.update { it.copy(actionMessage = "Password minimal 8 karakter") }
                return
            }
            if (form.password != form.passwordConfirmation) {
                _state.update { it.copy(actionMessage = "Konfirmasi password tidak cocok") }
                return
            }
        } else {
            if (form.name.isBlank() || form.roleId == null) {
                _state.update { it.copy(actionMessage = "Nama dan role wajib diisi") }
                return
            }
            // When editing, an empty password skips both password checks, and the fields are later
            // sent as null.
            if (form.password.isNotEmpty()) {
                if (form.password.length < 8) {
                    _state.update { it.copy(actionMessage = "Password minimal 8 karakter") }
                    return
                }
                if (form.password != form.passwordConfirmation) {
                    _state.update { it.copy(actionMessage = "Konfirmasi password tidak cocok") }
                    return
                }
            }
        }

        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            val result = runCatching {
                if (creating) {
                    val request = RegisterStaffRequest(
                        username = form.username.trim(),
                        name = form.name.trim(),
                        email = form.email.trim().ifBlank { null },
                        phone = form.phone.trim().ifBlank { null },
                        password = form.password,
                        password_confirmation = form.passwordConfirmation,
                        role_id = form.roleId!!,
                        status = form.status,
                    )
                    repository.registerStaff(request)
                } else {
                    repository.updateStaff(
                        id = form.editingId!!,
                        body = UpdateStaffRequest(
                            name = form.name.trim(),
                            email = form.email.trim().ifBlank { null },
                            phone = form.phone.trim().ifBlank { null },
                            role_id = form.roleId,
                            status = form.status,
                            password = form.password.ifBlank { null },
                            password_confirmation = form.passwordConfirmation.ifBlank { null },
                        ),
                    )
                }
            }
            result.onSuccess {
                // The session is fetched again so the plan's user count can follow a new or
                // changed account. reloadStaff then starts its own job, so the form closes without
                // waiting for the new list.
                refreshSession()
                reloadStaff()
                _state.update {
                    it.copy(
                        saving = false,
                        staffForm = null,
                        actionMessage = if (creating) "Staff berhasil ditambahkan" else "Perubahan disimpan",
                    )
                }
            }.onFailure { e ->
                _state.update { it.copy(saving = false, actionMessage = e.toUserMessage("Gagal menyimpan staff")) }
            }
        }
    }

    // --- Status toggle ---

    fun requestStatusToggle(user: UserDto) {
        val me = _state.value.sessionUser
        // With no session user the self-check is skipped and any user can be picked.
        if (me != null && user.id == me.id) {
            _state.update { it.copy(actionMessage = "Tidak dapat mengubah status akun Anda sendiri") }
            return
        }
        _state.update { it.copy(statusToggleTarget = user) }
    }

    fun dismissStatusToggle() {
        _state.update { it.copy(statusToggleTarget = null) }
    }

    fun confirmStatusToggle() {
        val user = _state.value.statusToggleTarget ?: return
        // Any status other than "active", in any case, becomes "active"; for example "Inactive" or
        // "suspended" turns into "active".
        val newStatus = if (user.status.equals("active", true)) "inactive" else "active"
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            val result = runCatching {
                // Only status is set on the request body; the other fields are left at whatever
                // defaults UpdateStaffRequest gives them.
                repository.updateStaff(
                    id = user.id,
                    body = UpdateStaffRequest(status = newStatus),
                )
            }
            result.onSuccess {
                refreshSession()
                reloadStaff()
                _state.update {
                    it.copy(
                        saving = false,
                        statusToggleTarget = null,
                        actionMessage = if (newStatus == "active") "Staff diaktifkan" else "Staff dinonaktifkan",
                    )
                }
            }.onFailure { e ->
                _state.update {
                    // The confirmation target is cleared on failure too, so the dialog closes and
                    // the error shows as a message.
                    it.copy(
                        saving = false,
                        statusToggleTarget = null,
                        actionMessage = e.toUserMessage("Gagal mengubah status"),
                    )
                }
            }
        }
    }

    fun dismissMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    fun hasActiveFilters(): Boolean {
        val s = _state.value
        // Search text is not counted here; only the status, role and branch filters are.
        return s.statusFilter != StaffStatusFilter.All ||
            s.roleFilterId != null ||
            s.branchFilterId != null
    }
}
