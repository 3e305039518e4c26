/*
 * Shows the role management screen, only to users that Permissions.canManageRoles accepts. Once
 * past that check, it collects the RolesViewModel's state and starts the first load. When
 * state.form is set, a form pane replaces the list. Otherwise it shows a header with search,
 * filter, refresh and create, above a list built from filteredRoles. The filter sheet and the
 * delete dialog are drawn over either view, based on flags in the same state. Each state change
 * comes back as a new state that recomposes the screen.
 */
package id.positivity.app.feature.roles

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.FilterList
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.theme.Brand

@Composable
fun RolesScreen(
    user: UserDto?,
    viewModel: RolesViewModel = hiltViewModel(),
) {
    // The check reruns only when user changes. Returning here comes before state collection and
    // initialLoad, so no load starts for a user without access.
    if (!remember(user) { Permissions.canManageRoles(user) }) {
        Box(Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(), contentAlignment = Alignment.Center) {
            Text("Anda tidak memiliki akses peran & hak akses.", color = Brand.textSecondary)
        }
        return
    }
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // The view model has no init: the catalog and the roles load when the screen is first shown.
    LaunchedEffect(Unit) { viewModel.initialLoad() }
    // Reruns when actionMessage changes. Each message is shown until gone and then cleared, and a
    // null message ends the run at once.
    LaunchedEffect(state.actionMessage) {
        val msg = state.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.dismissMessage()
    }
    // filteredRoles() reads the view model's current state, so it is recomputed on every new state.
    val rows = remember(state) { viewModel.filteredRoles() }

    Box(Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding()) {
        // While a form exists, the header and list are not composed at all.
        val form = state.form
        if (form != null) {
            // groupedCatalog is recomputed only when state.catalog changes. The pane is disabled
            // while a save is running.
            RoleFormPane(
                draft = form,
                grouped = remember(state.catalog) { viewModel.groupedCatalog() },
                loading = state.catalogLoading,
                enabled = !state.saving,
                onDraftChange = viewModel::updateForm,
                onToggleGroup = viewModel::toggleGroupExpanded,
                onTogglePermission = viewModel::togglePermission,
                onToggleGroupAll = viewModel::setGroupPermissions,
                onClose = viewModel::closeForm,
                onSave = viewModel::saveRole,
                snackbarHostState = snackbarHostState,
            )
        } else {
            Column(Modifier.fillMaxSize()) {
                RolesHeader(
                    searchExpanded = state.searchExpanded,
                    search = state.searchInput,
                    filtersActive = viewModel.hasActiveFilters(),
                    isRefreshing = state.refreshing,
                    onToggleSearch = viewModel::toggleSearch,
                    onSearchChange = viewModel::onSearchChange,
                    onFilter = viewModel::openFilterSheet,
                    onRefresh = viewModel::refresh,
                    onCreate = viewModel::openCreateForm,
                )
                // Branch order matters. The spinner and the error text only show while no roles
                // are loaded. An empty rows list with roles present means the search or filters
                // match nothing.
                when {
                    state.loading && state.roles.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        PositivityLoadingLoop(size = 140.dp)
                    }
                    state.error != null && state.roles.isEmpty() -> Column(
                        Modifier.fillMaxWidth().padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(state.error!!, color = Brand.danger, textAlign = TextAlign.Center)
                        // Retry calls initialLoad again, the same entry used on first show.
                        TextButton(onClick = viewModel::initialLoad) { Text("Coba Lagi") }
                    }
                    rows.isEmpty() -> Text(
                        "Tidak ada peran yang cocok",
                        Modifier.fillMaxWidth().padding(32.dp),
                        color = Brand.textTertiary,
                        textAlign = TextAlign.Center,
                    )
                    else -> {
                        // Remembered per rows list and view model. Each item calls it with its
                        // LazyItemScope and index.
                        val content = remember(rows, viewModel) { RoleItemContent(rows, viewModel) }
                        LazyColumn(
                            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Items are keyed by role id, so a duplicate id in rows is rejected by
                            // Compose. DefaultContentType gives every item the same null type.
                            items(
                                count = rows.size,
                                key = ItemKeyLambda({ it.id }, rows),
                                contentType = ItemContentTypeLambda(DefaultContentType, rows),
                            ) { index -> content(this, index) }
                        }
                    }
                }
            }
        }
        // The form pane shows the messages itself, above its buttons.
        if (form == null) SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }

    // The sheet shows one chip per RoleKindFilter entry, in declaration order. A chip is selected
    // when it equals state.kindFilter.
    if (state.showFilterSheet) {
        ModalBottomSheet(onDismissRequest = viewModel::closeFilterSheet, containerColor = Brand.bodyBg) {
            Column(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Jenis peran", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // Reset hands every filter back to clearFilters on the view model.
                    TextButton(onClick = viewModel::clearFilters) { Text("Reset") }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (kind in RoleKindFilter.entries) {
                        FilterChip(
                            selected = state.kindFilter == kind,
                            onClick = { viewModel.setKindFilter(kind) },
                            label = { Text(kind.label) },
                        )
                    }
                }
            }
        }
    }

    // Copying deleteTarget into a local allows the null check and smart cast. The dialog text then
    // uses that copy's name.
    val target = state.deleteTarget
    if (target != null) {
        val onConfirm = remember(viewModel) { ConfirmDeleteReference(viewModel) }
        val onDismiss = remember(viewModel) { DismissDeleteReference(viewModel) }
        // Both buttons are disabled while a delete runs, so it can't be confirmed twice.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onConfirm, enabled = !state.deleting) { Text("Hapus", color = Brand.danger) }
            },
            dismissButton = {
                TextButton(onClick = onDismiss, enabled = !state.deleting) { Text("Batal") }
            },
            title = { Text("Hapus peran?") },
            text = { Text("Peran \"${target.name}\" akan dihapus permanen.") },
        )
    }
}

/**
 * Stateless header. The search text and every flag come from the caller, and all actions are
 * reported back through the callbacks.
 */
@Composable
private fun RolesHeader(
    searchExpanded: Boolean,
    search: String,
    filtersActive: Boolean,
    isRefreshing: Boolean,
    onToggleSearch: () -> Unit,
    onSearchChange: (String) -> Unit,
    onFilter: () -> Unit,
    onRefresh: () -> Unit,
    onCreate: () -> Unit,
) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Peran & Hak Akses",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Brand.textPrimary,
                )
                Text("Atur fitur yang boleh diakses tiap peran", style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
            }
            IconButton(onClick = onToggleSearch) {
                Icon(Icons.Outlined.Search, contentDescription = "Cari", tint = Brand.textSecondary)
            }
            IconButton(onClick = onFilter) {
                // The badge dot shows only while filtersActive is true.
                BadgedBox(badge = { if (filtersActive) Badge(containerColor = Brand.accentDeep) }) {
                    Icon(Icons.Outlined.FilterList, contentDescription = "Filter", tint = Brand.textSecondary)
                }
            }
            // While refreshing, the button is disabled and a 20dp spinner takes the icon's place.
            IconButton(onClick = onRefresh, enabled = !isRefreshing) {
                if (isRefreshing) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Muat ulang", tint = Brand.textSecondary)
                }
            }
        }
        // The field animates in and out. Its text lives with the caller, so it is kept while the
        // field is collapsed.
        AnimatedVisibility(visible = searchExpanded) {
            OutlinedTextField(
                value = search,
                onValueChange = onSearchChange,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                singleLine = true,
                placeholder = { Text("Cari nama atau deskripsi peran...") },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null, tint = Brand.textTertiary) },
            )
        }
        Spacer(Modifier.height(8.dp))
        // Create uses the brand accent colours, with ink set by onAccentInk.
        Button(
            onClick = onCreate,
            colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep, contentColor = Brand.onAccentInk),
        ) {
            Icon(Icons.Outlined.Add, contentDescription = null, Modifier.size(18.dp))
            Text("Peran")
        }
    }
}
