/*
 * Renders the staff management screen entirely from StaffViewModel state: a permission gate, then
 * a header, a seat strip and one body pane picked from loading, error, empty or list. The filter
 * sheet, the form sheet and the status dialog are layered on top whenever their state fields are
 * set. Every tap is forwarded to a ViewModel method. The screen itself keeps only the snackbar
 * host and the list scroll position. Two launched effects bind the user and start the first load.
 * A third shows each action message and then clears it, so the same text is not shown again.
 */
package id.positivity.app.feature.staff

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.PlanDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.orders.ErrorPane
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.components.UserAvatar
import id.positivity.app.ui.theme.Brand
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/** Daftar staff ("staff" untuk manager, "owner-users" untuk owner): cari, filter, tambah, ubah, aktif/nonaktif. */
@Composable
fun StaffScreen(
    user: UserDto?,
    title: String,
    subtitle: String,
    viewModel: StaffViewModel = hiltViewModel(),
) {
    // Each route is reached through its own rule (managers: canManageStaff, owners:
    // canAccessOwnerUserManagement), so either one opens the screen.
    if (!remember(user) { Permissions.canManageStaff(user) || Permissions.canAccessOwnerUserManagement(user) }) {
        // This branch returns before state is collected or any effect is launched, so a user
        // without access never triggers bindUser or initialLoad. The check is remembered per user
        // value and is re-evaluated only when user changes.
        Box(
            modifier = Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(),
            contentAlignment = Alignment.Center,
        ) {
            Text("Anda tidak memiliki akses kelola staff.", color = Brand.textSecondary)
        }
        return
    }
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The same host is handed to StaffFormSheet below, so messages share one queue and appear in
    // whichever host is on screen.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on user, so a different user value binds again. The initialLoad effect below is keyed
    // on Unit and runs only once while this composable stays in composition.
    LaunchedEffect(user) { viewModel.bindUser(user) }
    // The ViewModel has no init block, so the first load starts here.
    LaunchedEffect(Unit) { viewModel.initialLoad() }
    // Keyed on the message text. If the text changes while a snackbar is showing, this effect is
    // cancelled, which also dismisses that snackbar, and the new text is shown.
    LaunchedEffect(state.actionMessage) {
        val msg = state.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        // showSnackbar suspends until the snackbar is dismissed or times out, so the message is
        // cleared only after it has been seen.
        viewModel.dismissMessage()
    }

    // These read the ViewModel's current state rather than a snapshot, so they are recomputed for
    // every new state.
    val visible = remember(state) { viewModel.filteredStaff() }
    val atLimit = remember(state) { viewModel.atUserLimit }
    val filtersActive = remember(state) { viewModel.hasActiveFilters() }

    Box(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding(),
    ) {
        Column(Modifier.fillMaxSize()) {
            StaffHeader(
                title = title,
                subtitle = subtitle,
                searchExpanded = state.searchExpanded,
                search = state.searchInput,
                filtersActive = filtersActive,
                isRefreshing = state.refreshing,
                onToggleSearch = viewModel::toggleSearch,
                onSearchChange = viewModel::onSearchChange,
                onOpenFilter = viewModel::openFilterSheet,
                onRefresh = viewModel::pullRefresh,
            )
            SeatStrip(plan = state.plan, totalStaff = state.totalStaff, atLimit = atLimit, onAdd = viewModel::openCreateForm)

            when {
                // The spinner and the error pane take over only while no rows are held. A refresh
                // or failure with rows already loaded keeps the list visible. For example, loading
                // with 20 cached rows falls through to the list.
                state.loading && state.staff.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        PositivityLoadingLoop(size = 140.dp)
                    }
                }
                // The error is read from state, and this branch is taken only when it is non-null.
                state.error != null && state.staff.isEmpty() -> ErrorPane(state.error!!, onRetry = viewModel::reloadStaff)
                // This branch is reached both when nothing was loaded and when every loaded row is
                // filtered out by search or filters.
                visible.isEmpty() -> EmptyPane()
                else -> StaffList(
                    list = visible,
                    loadingMore = state.loadingMore,
                    onLoadMore = viewModel::loadMore,
                    onEdit = viewModel::openEditForm,
                    onToggleStatus = viewModel::requestStatusToggle,
                )
            }
        }

        // An open form sheet covers the screen, so it shows the messages itself.
        if (state.staffForm == null) {
            // Only the screen-level host is hidden here. The shared state keeps its queue.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }

    // Nothing in this screen closes the sheet except the ViewModel's showFilterSheet flag, which
    // closeFilterSheet is wired to.
    if (state.showFilterSheet) {
        StaffFilterSheet(state = state, viewModel = viewModel)
    }

    // A non-null draft both opens the sheet and feeds its fields. The roles list is asked of the
    // ViewModel on every recomposition while the sheet is open.
    state.staffForm?.let { draft ->
        StaffFormSheet(
            draft = draft,
            roles = viewModel.assignableRoles(),
            lookupsLoading = state.lookupsLoading,
            saving = state.saving,
            snackbarHostState = snackbarHostState,
            onDraftChange = viewModel::updateForm,
            onDismiss = viewModel::closeForm,
            onSave = viewModel::saveStaff,
        )
    }

    state.statusToggleTarget?.let { target ->
        val deactivate = target.status.equals("active", true)
        AlertDialog(
            onDismissRequest = viewModel::dismissStatusToggle,
            confirmButton = {
                TextButton(onClick = viewModel::confirmStatusToggle, enabled = !state.saving) {
                    Text(if (deactivate) "Nonaktifkan" else "Aktifkan", color = if (deactivate) Brand.danger else Brand.accentDeep)
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissStatusToggle) { Text("Batal") }
            },
            title = { Text(if (deactivate) "Nonaktifkan staff?" else "Aktifkan staff?") },
            text = {
                Text(
                    if (deactivate) "${target.name} tidak akan bisa masuk ke aplikasi sampai diaktifkan lagi."
                    else "${target.name} akan bisa masuk ke aplikasi lagi.",
                )
            },
        )
    }
}

@Composable
private fun StaffHeader(
    title: String,
    subtitle: String,
    searchExpanded: Boolean,
    search: String,
    filtersActive: Boolean,
    isRefreshing: Boolean,
    onToggleSearch: () -> Unit,
    onSearchChange: (String) -> Unit,
    onOpenFilter: () -> Unit,
    onRefresh: () -> Unit,
) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Brand.textPrimary)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
            }
            IconButton(onClick = onToggleSearch) {
                Icon(Icons.Outlined.Search, contentDescription = "Cari", tint = Brand.textSecondary)
            }
            IconButton(onClick = onOpenFilter) {
                // The dot shows that a status, role or branch filter is narrowing the list.
                BadgedBox(badge = { if (filtersActive) Badge(containerColor = Brand.accentDeep) }) {
                    Icon(Icons.Outlined.FilterList, contentDescription = "Filter", tint = Brand.textSecondary)
                }
            }
            // The button is disabled while refreshing, and the spinner replaces the icon, so
            // repeated taps cannot start overlapping refreshes.
            IconButton(onClick = onRefresh, enabled = !isRefreshing) {
                if (isRefreshing) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Muat ulang", tint = Brand.textSecondary)
                }
            }
        }
        // The text field holds its value in ViewModel state, so collapsing the row only hides it.
        AnimatedVisibility(visible = searchExpanded) {
            OutlinedTextField(
                value = search,
                onValueChange = onSearchChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                singleLine = true,
                placeholder = { Text("Cari nama, username, email, atau telepon...") },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null, tint = Brand.textTertiary) },
            )
        }
    }
}

@Composable
private fun SeatStrip(plan: PlanDto?, totalStaff: Int, atLimit: Boolean, onAdd: () -> Unit) {
    Surface(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("$totalStaff staff", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // Without a plan there is no seat limit to show.
                if (plan != null) {
                    // atLimit comes from the ViewModel and is not derived from these numbers here.
                    // The plan counts are only printed, for example "3/5".
                    Text(
                        if (atLimit) "Batas pengguna paket ${plan.label} tercapai (${plan.users_count}/${plan.max_users})"
                        else "Pengguna paket ${plan.label}: ${plan.users_count}/${plan.max_users}",
                        color = if (atLimit) Brand.warning else Brand.textTertiary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            // Disabled at the seat limit, so the create form cannot be opened from here once the
            // plan is full.
            Button(
                onClick = onAdd,
                enabled = !atLimit,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep, contentColor = Brand.onAccentInk),
            ) {
                Icon(Icons.Outlined.PersonAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Tambah")
            }
        }
    }
    // The spacer sits outside the Surface so the gap falls between the strip and the list rather
    // than inside the card.
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun StaffList(
    list: List<UserDto>,
    loadingMore: Boolean,
    onLoadMore: () -> Unit,
    onEdit: (UserDto) -> Unit,
    onToggleStatus: (UserDto) -> Unit,
) {
    val listState = rememberLazyListState()
    // Ask for the next page once the last visible row is within two of the end.
    LaunchedEffect(listState, list.size) {
        snapshotFlow {
            val layout = listState.layoutInfo
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The totalItemsCount > 0 guard stops an empty list from requesting pages. When
            // nothing is visible, lastVisible falls back to 0.
            lastVisible >= layout.totalItemsCount - 2 && layout.totalItemsCount > 0
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { onLoadMore() }
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // LazyColumn requires unique keys, so two staff entries with the same id would throw here.
        items(list, key = { it.id }) { user ->
            StaffRow(user = user, onEdit = { onEdit(user) }, onToggleStatus = { onToggleStatus(user) })
        }
        // The spinner row is an extra item, so it also counts in totalItemsCount for the load-more
        // check above.
        if (loadingMore) {
            item {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                }
            }
        }
    }
}

@Composable
private fun StaffRow(user: UserDto, onEdit: () -> Unit, onToggleStatus: () -> Unit) {
    // Anything not matching "active" case-insensitively gets the inactive colours and the activate
    // action.
    val active = user.status.equals("active", true)
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            UserAvatar(user, 44.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(user.name, fontWeight = FontWeight.SemiBold, color = Brand.textPrimary)
                // listOfNotNull drops a missing role or branch, so no stray separator appears. For
                // example, a user with a role but no branch shows "@kasir1 · Cashier".
                Text(
                    listOfNotNull("@${user.username}", user.role?.name, user.branch?.name).joinToString(" · "),
                    color = Brand.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    "Login terakhir: ${formatLastLogin(user.last_login_at)}",
                    color = Brand.textTertiary,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(4.dp))
                // The large corner radius turns the badge into a pill at any text length.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = if (active) Brand.accentSoft else Brand.level2,
                ) {
                    Text(
                        staffStatusLabel(user.status),
                        Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        color = if (active) Brand.accentDeep else Brand.textTertiary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            IconButton(onClick = onEdit) {
                Icon(Icons.Outlined.Edit, contentDescription = "Ubah ${user.name}", tint = Brand.textSecondary)
            }
            IconButton(onClick = onToggleStatus) {
                Icon(
                    if (active) Icons.Outlined.Block else Icons.Outlined.CheckCircle,
                    contentDescription = "${if (active) "Nonaktifkan" else "Aktifkan"} ${user.name}",
                    tint = if (active) Brand.danger else Brand.accentDeep,
                )
            }
        }
    }
}

@Composable
private fun StaffFilterSheet(state: StaffUiState, viewModel: StaffViewModel) {
    // Chip taps apply their filter right away. There is no apply button, and dismissing only
    // closes the sheet.
    ModalBottomSheet(onDismissRequest = viewModel::closeFilterSheet, containerColor = Brand.surface) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp, vertical = 8.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Filter Staff", Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                TextButton(onClick = viewModel::clearFilters) { Text("Reset") }
            }
            // Status has no "Semua" prefix, so the chip index maps straight to
            // StaffStatusFilter.entries in declaration order.
            FilterSection("Status", StaffStatusFilter.entries.map { it.label to (state.statusFilter == it) }) {
                viewModel.setStatusFilter(StaffStatusFilter.entries[it])
            }
            // "Semua" comes first, so option i of the roles (and branches) is entry i - 1.
            val roles = state.roles.filter { it.id != null }
            FilterSection(
                "Role",
                listOf("Semua" to (state.roleFilterId == null)) + roles.map { it.name.orEmpty() to (it.id == state.roleFilterId) },
            ) { viewModel.setRoleFilter(if (it == 0) null else roles[it - 1].id) }
            // Branches are not filtered, so the offset is taken against state.branches as held.
            FilterSection(
                "Cabang",
                listOf("Semua" to (state.branchFilterId == null)) + state.branches.map { it.name to (it.id == state.branchFilterId) },
            ) { viewModel.setBranchFilter(if (it == 0) null else state.branches[it - 1].id) }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/** A titled row of chips, each given as its label and whether it is selected. */
@Composable
private fun FilterSection(title: String, options: List<Pair<String, Boolean>>, onSelect: (Int) -> Unit) {
    // Text and Row are emitted without a wrapper, so they stack inside the caller's Column.
    Text(title, color = Brand.textSecondary, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 12.dp))
    // The chips scroll sideways, so a long role or branch list does not wrap or clip.
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        options.forEachIndexed { i, (label, selected) ->
            FilterChip(selected = selected, onClick = { onSelect(i) }, label = { Text(label) })
        }
    }
}

@Composable
private fun EmptyPane() {
    // This pane is used both when filters or search hide every row and when there are no staff at
    // all, even though its hint mentions only filters.
    Column(
        Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Outlined.Groups, contentDescription = null, Modifier.size(48.dp), tint = Brand.textTertiary)
        Spacer(Modifier.height(12.dp))
        Text("Tidak ada staff", fontWeight = FontWeight.SemiBold)
        Text(
            "Ubah filter atau kata kunci pencarian.",
            color = Brand.textTertiary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
