/*
 * Renders the menu management screen, which has a permission gate, a header with search, status
 * filter and refresh, two tabs listing menus and categories, and bottom-sheet forms and delete
 * dialogs. All data comes from one MenuUiState collected from MenuViewModel. Every user action is
 * passed to a view-model method rather than changing local state, so the screen redraws from the
 * next state it receives. The selected tab decides which list is shown, what the add button does
 * and says, and the search placeholder. Sheets and dialogs appear while their state field is set
 * and go away only once the view model clears it, and one SnackbarHostState is shared between the
 * screen and the form sheets.
 */
package id.positivity.app.feature.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.RestaurantMenu
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.dashboard.formatCount
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.feature.orders.ErrorPane
import id.positivity.app.feature.shell.Permissions
import id.positivity.app.ui.components.PositivityLoadingLoop
import id.positivity.app.ui.theme.Brand
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Entry composable for the feature. It draws the main column, then the sheets and dialogs after
 * it, so those are composed only when their state fields call for them.
 */
@Composable
fun MenuScreen(
    user: UserDto?,
    viewModel: MenuViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so updates stop while the screen is below the started state
    // and resume with the latest value.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered per user, so the permission check reruns only when a different user value
    // arrives. When it fails, only the message is composed and the early return skips the snackbar
    // host, tabs, sheets and dialogs entirely.
    if (!remember(user) { Permissions.canManageMenu(user) }) {
        Box(
            modifier = Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(),
            contentAlignment = Alignment.Center,
        ) {
            Text("Anda tidak memiliki akses kelola menu.", color = Brand.textSecondary)
        }
        return
    }
    // Remembered once and passed to both the screen's host and each FormSheet, so a message can
    // appear in whichever host is currently composed.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message text. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then is dismissMessage called. If a different message replaces it first, the
    // effect is cancelled and restarted for the new text, so dismissMessage is not called for the
    // old one.
    LaunchedEffect(state.actionMessage) {
        val msg = state.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.dismissMessage()
    }

    Box(Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding()) {
        Column(Modifier.fillMaxSize()) {
            MenuHeader(state, viewModel)
            // The tab index is the enum ordinal, and the loop below draws tabs in
            // MenuScreenTab.entries order, so both stay aligned if entries are reordered.
            TabRow(selectedTabIndex = state.tab.ordinal, containerColor = Brand.bodyBg, contentColor = Brand.accentDeep) {
                for (tab in MenuScreenTab.entries) {
                    Tab(
                        selected = state.tab == tab,
                        onClick = { viewModel.selectTab(tab) },
                        text = { Text(if (tab == MenuScreenTab.Items) "Daftar Menu" else "Kategori") },
                    )
                }
            }
            // The indicator follows state.refreshing, not local state, so it stays visible until
            // the view model clears that flag after pullRefresh.
            PullToRefreshBox(
                isRefreshing = state.refreshing,
                onRefresh = viewModel::pullRefresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                // Only the list for the selected tab is composed, so switching tabs drops the
                // other tab's lazy list state.
                when (state.tab) {
                    MenuScreenTab.Items -> MenuItemsTab(state, viewModel)
                    MenuScreenTab.Categories -> MenuCategoriesTab(state, viewModel)
                }
            }
        }

        // The action and label are both picked from the current tab. On Items it opens an empty
        // menu form, and on any other tab an empty category form.
        ExtendedFloatingActionButton(
            onClick = if (state.tab == MenuScreenTab.Items) viewModel::openCreateMenu else viewModel::openCreateCategory,
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
            containerColor = Brand.accentDeep,
            contentColor = Brand.onAccentInk,
        ) {
            Icon(Icons.Outlined.Add, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(if (state.tab == MenuScreenTab.Items) "Tambah Menu" else "Tambah Kategori")
        }

        // Raised above the add button, so a message never covers it. An open form sheet covers the
        // screen, so it shows the messages itself.
        if (state.menuForm == null && state.categoryForm == null) {
            SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 88.dp))
        }
    }

    // Shown while the flag is true. Dismissing asks the view model to set it false, and picking a
    // filter calls only setActiveFilter, so whether the sheet closes after a pick is up to the
    // view model.
    if (state.showActiveFilterSheet) {
        ModalBottomSheet(
            onDismissRequest = { viewModel.toggleActiveFilterSheet(false) },
            containerColor = Brand.surface,
        ) {
            Column(Modifier.navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp)) {
                Text("Status menu", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(8.dp))
                // Both the whole row and the radio button call setActiveFilter, so tapping the
                // label selects the filter too.
                for (filter in MenuActiveFilter.entries) {
                    Row(
                        Modifier.fillMaxWidth().clickable { viewModel.setActiveFilter(filter) }.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = state.activeFilter == filter, onClick = { viewModel.setActiveFilter(filter) })
                        Text(filter.label, color = Brand.textPrimary)
                    }
                }
            }
        }
    }

    // A non-null menuForm opens the sheet, and a null editingId means create rather than edit.
    // Each field edit sends a copy of the form from this composition with one field changed, so
    // the view model has to store it before the next edit builds on it.
    state.menuForm?.let { form ->
        FormSheet(
            title = if (form.editingId == null) "Menu Baru" else "Ubah Menu",
            saving = state.saving,
            snackbarHostState = snackbarHostState,
            onDismiss = viewModel::closeMenuForm,
            onSave = viewModel::saveMenu,
        ) {
            FormField("Nama menu", form.name) { viewModel.updateMenuForm(form.copy(name = it)) }
            // The price is kept as text with a decimal keyboard, and this screen does no parsing
            // of it.
            FormField("Harga", form.priceText, KeyboardType.Decimal) { viewModel.updateMenuForm(form.copy(priceText = it)) }
            Text("Kategori", color = Brand.textSecondary, style = MaterialTheme.typography.labelLarge)
            // Only loaded filter categories are offered and no chip maps to null. A tap changes
            // form.categoryId to that category's id, and the chip whose id equals it is shown
            // selected.
            ChipRow(
                options = state.filterCategories.map { it.id to it.name },
                selected = form.categoryId,
                onSelect = { viewModel.updateMenuForm(form.copy(categoryId = it)) },
            )
            FormField("Deskripsi", form.description) { viewModel.updateMenuForm(form.copy(description = it)) }
            FormField("SKU", form.sku) { viewModel.updateMenuForm(form.copy(sku = it)) }
            ActiveSwitchRow(form.isActive) { viewModel.updateMenuForm(form.copy(isActive = it)) }
        }
    }

    // Same pattern as the menu form, without price, category or SKU fields.
    state.categoryForm?.let { form ->
        FormSheet(
            title = if (form.editingId == null) "Kategori Baru" else "Ubah Kategori",
            saving = state.saving,
            snackbarHostState = snackbarHostState,
            onDismiss = viewModel::closeCategoryForm,
            onSave = viewModel::saveCategory,
        ) {
            FormField("Nama kategori", form.name) { viewModel.updateCategoryForm(form.copy(name = it)) }
            FormField("Deskripsi", form.description) { viewModel.updateCategoryForm(form.copy(description = it)) }
            ActiveSwitchRow(form.isActive) { viewModel.updateCategoryForm(form.copy(isActive = it)) }
        }
    }

    // deleteMenu takes no argument, so the view model has to act on the stored deleteMenuTarget.
    // The dialog stays on screen until that target is cleared.
    state.deleteMenuTarget?.let { menu ->
        DeleteDialog(
            title = "Hapus menu?",
            text = "${menu.name} akan dihapus permanen.",
            onConfirm = viewModel::deleteMenu,
            onDismiss = viewModel::dismissDeleteMenu,
        )
    }

    // Confirming calls deleteCategory, which also takes no argument, so the category comes from
    // deleteCategoryTarget.
    state.deleteCategoryTarget?.let { category ->
        DeleteDialog(
            title = "Hapus kategori?",
            text = "${category.name} dan semua menu di dalamnya akan dihapus permanen.",
            onConfirm = viewModel::deleteCategory,
            onDismiss = viewModel::dismissDeleteCategory,
        )
    }
}

/**
 * Title row with search, status filter and refresh buttons, plus a search field that animates in
 * below it.
 */
@Composable
private fun MenuHeader(state: MenuUiState, viewModel: MenuViewModel) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Menu",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Brand.textPrimary,
                )
                Text("Kelola menu dan kategori", style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
            }
            // Only toggleSearch is called here, and the field below appears while
            // state.searchExpanded is true.
            IconButton(onClick = viewModel::toggleSearch) {
                Icon(Icons.Outlined.Search, contentDescription = "Cari", tint = Brand.textSecondary)
            }
            // The icon turns accent while a status filter other than "Semua" is applied.
            IconButton(onClick = { viewModel.toggleActiveFilterSheet(true) }) {
                Icon(
                    Icons.Outlined.FilterList,
                    contentDescription = "Filter status",
                    tint = if (state.activeFilter == MenuActiveFilter.All) Brand.textSecondary else Brand.accentDeep,
                )
            }
            // Disabled while refreshing, so taps during a refresh do nothing, and the icon gives
            // way to a small spinner for that time.
            IconButton(onClick = viewModel::refresh, enabled = !state.refreshing) {
                if (state.refreshing) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Muat ulang", tint = Brand.textSecondary)
                }
            }
        }
        AnimatedVisibility(visible = state.searchExpanded) {
            // The field's value is state.searchInput, so every keystroke goes through
            // onSearchChange before it shows. The placeholder follows the current tab.
            OutlinedTextField(
                value = state.searchInput,
                onValueChange = viewModel::onSearchChange,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                singleLine = true,
                placeholder = {
                    Text(if (state.tab == MenuScreenTab.Items) "Cari nama menu atau SKU..." else "Cari kategori...")
                },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null, tint = Brand.textTertiary) },
                trailingIcon = {
                    if (state.searchInput.isNotEmpty()) {
                        // Composed only while there is input, so an empty field shows no clear
                        // button.
                        IconButton(onClick = viewModel::clearSearch) {
                            Icon(Icons.Outlined.Close, contentDescription = "Hapus pencarian", tint = Brand.textTertiary)
                        }
                    }
                },
            )
        }
    }
}

/**
 * Category chips, a count line, then a loader, error, empty pane or paged list of menus.
 */
@Composable
private fun MenuItemsTab(state: MenuUiState, viewModel: MenuViewModel) {
    Column(Modifier.fillMaxSize()) {
        // The "Semua" chip carries null, so a null categoryFilterId means no category filter. The
        // explicit Pair<Long?, String> type lets null sit beside real ids. For example, categories
        // (3, Minuman) give the chips Semua→null and Minuman→3.
        ChipRow(
            options = listOf<Pair<Long?, String>>(null to "Semua") + state.filterCategories.map { it.id to it.name },
            selected = state.categoryFilterId,
            onSelect = viewModel::selectCategoryFilter,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        // Counts state.totalMenus rather than the loaded list's size, followed by the current
        // status filter's label.
        Text(
            "${formatCount(state.totalMenus)} menu · ${state.activeFilter.label}",
            color = Brand.textTertiary,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
        )
        // Branch order matters. With an empty list, loading beats an error and an error beats the
        // empty pane, and any loaded rows beat all three.
        when {
            // The loader and the error pane only replace an empty list, so a reload keeps the rows.
            state.loading && state.menus.isEmpty() -> LoadingPane()
            state.error != null && state.menus.isEmpty() -> ErrorPane(state.error, onRetry = viewModel::refresh)
            state.menus.isEmpty() -> EmptyPane("Belum ada menu", "Ubah filter kategori, status, atau kata kunci pencarian.")
            else -> {
                val listState = rememberLazyListState()
                // Ask for the next page once the last visible row is within two of the end; the
                // effect restarts per page, so a short page that leaves the end in view asks again.
                LaunchedEffect(listState, state.menus.size) {
                    // With 20 menus and no spinner row, totalItemsCount is 20, so this turns true
                    // once row index 18 is visible. While the spinner row is present the total is
                    // 21 and the threshold is 19. The size check keeps an empty layout, where
                    // lastVisible falls back to 0, from counting as the end.
                    snapshotFlow {
                        val layout = listState.layoutInfo
                        val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: 0
                        lastVisible >= layout.totalItemsCount - 2 && layout.totalItemsCount > 0
                    }
                        .distinctUntilChanged()
                        .filter { it }
                        .collect { viewModel.loadMore() }
                }
                ListColumn(listState) {
                    // Rows are keyed by menu id, so rows and scroll position follow items as pages
                    // are added. Lazy lists require the keys to be unique.
                    items(state.menus, key = { it.id }) { menu ->
                        MenuRow(
                            menu = menu,
                            toggling = state.togglingMenuId == menu.id,
                            onToggle = { viewModel.toggleMenuActive(menu, it) },
                            onEdit = { viewModel.openEditMenu(menu) },
                            onDelete = { viewModel.confirmDeleteMenu(menu) },
                        )
                    }
                    // The spinner is an extra list item, so it also adds one to totalItemsCount in
                    // the paging check above.
                    if (state.loadingMore) {
                        item {
                            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(strokeWidth = 2.dp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Categories are shown as one unpaged list. There is no error branch, so a failure with no
 * categories falls through to the empty pane.
 */
@Composable
private fun MenuCategoriesTab(state: MenuUiState, viewModel: MenuViewModel) {
    when {
        state.categoriesLoading && state.categories.isEmpty() -> LoadingPane()
        state.categories.isEmpty() -> EmptyPane("Belum ada kategori", "Tambah kategori untuk mengelompokkan menu.")
        else -> ListColumn(rememberLazyListState()) {
            items(state.categories, key = { it.id }) { category ->
                CategoryRow(
                    category = category,
                    toggling = state.togglingCategoryId == category.id,
                    onToggle = { viewModel.toggleCategoryActive(category, it) },
                    onEdit = { viewModel.openEditCategory(category) },
                    onDelete = { viewModel.confirmDeleteCategory(category) },
                )
            }
        }
    }
}

/**
 * Shared by both tabs. The caller owns the list state, which the menu tab also reads for paging.
 */
@Composable
private fun ListColumn(state: LazyListState, content: LazyListScope.() -> Unit) {
    // The bottom padding keeps the last row clear of the floating add button.
    LazyColumn(
        state = state,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 4.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * Adapts a menu to ItemCard, with its price as the bold line and category and SKU as details.
 */
@Composable
private fun MenuRow(
    menu: MenuDto,
    toggling: Boolean,
    onToggle: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // listOfNotNull drops only a null SKU, so details always has the category part. For example,
    // no category with SKU A1 gives "Tanpa kategori · A1", and category Minuman with no SKU gives
    // "Minuman".
    val details = listOfNotNull(menu.category?.name ?: "Tanpa kategori", menu.sku).joinToString(" · ")
    ItemCard(
        name = menu.name,
        details = details,
        trailing = formatMoney(menu.price),
        active = menu.is_active,
        toggling = toggling,
        onToggle = onToggle,
        onEdit = onEdit,
        onDelete = onDelete,
    )
}

@Composable
private fun CategoryRow(
    category: MenuCategoryDto,
    toggling: Boolean,
    onToggle: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // A null description becomes empty, which ItemCard hides, and a null menus_count leaves out
    // the bold line entirely.
    ItemCard(
        name = category.name,
        details = category.description.orEmpty(),
        trailing = category.menus_count?.let { "${formatCount(it)} menu" },
        active = category.is_active,
        toggling = toggling,
        onToggle = onToggle,
        onEdit = onEdit,
        onDelete = onDelete,
    )
}

/**
 * Shared row card that shows name, optional details, an optional bold line, a status switch, and
 * edit and delete buttons. Inactive items show their name in the tertiary color.
 */
@Composable
private fun ItemCard(
    name: String,
    details: String,
    trailing: String?,
    active: Boolean,
    toggling: Boolean,
    onToggle: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    name,
                    fontWeight = FontWeight.SemiBold,
                    color = if (active) Brand.textPrimary else Brand.textTertiary,
                )
                // isNotBlank also hides whitespace-only details, not just empty ones.
                if (details.isNotBlank()) {
                    Text(details, color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall)
                }
                // Despite the name, trailing is drawn as a third line under the details, not at
                // the row's end.
                if (trailing != null) {
                    Text(trailing, color = Brand.forestDeep, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // The switch gives way to a spinner while this row's status request runs.
            Box(Modifier.width(56.dp), contentAlignment = Alignment.Center) {
                if (toggling) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    // The switch shows the data's active value and never flips on its own.
                    // onToggle reports the requested value, and the row changes only once new data
                    // arrives.
                    Switch(
                        checked = active,
                        onCheckedChange = onToggle,
                        modifier = Modifier.semantics { contentDescription = "Status $name" },
                    )
                }
            }
            // The edit and delete buttons only forward to the callbacks. Opening a form or dialog
            // is left to the view model.
            IconButton(onClick = onEdit) {
                Icon(Icons.Outlined.Edit, contentDescription = "Ubah $name", tint = Brand.textSecondary)
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Outlined.Delete, contentDescription = "Hapus $name", tint = Brand.danger)
            }
        }
    }
}

/**
 * Generic single-choice chip row. Selection is by equality with selected, and T may be nullable,
 * so a null option such as "Semua" can be chosen.
 */
@Composable
private fun <T> ChipRow(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scroll modifier comes before the caller's modifier, so caller padding sits inside the
    // scrolled content and moves with the chips.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).then(modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for ((value, label) in options) {
            // Chips are drawn in options order, and a tap always reports that chip's value, even
            // when it is already selected.
            FilterChip(
                selected = value == selected,
                onClick = { onSelect(value) },
                label = { Text(label) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Brand.accentDeep,
                    selectedLabelColor = Brand.onAccentInk,
                ),
            )
        }
    }
}

/**
 * Shared bottom-sheet form. skipPartiallyExpanded opens it fully at once. The caller's fields are
 * placed between the title and the Batal/Simpan buttons.
 */
@Composable
private fun FormSheet(
    title: String,
    saving: Boolean,
    snackbarHostState: SnackbarHostState,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    fields: @Composable () -> Unit,
) {
    // Only the buttons are disabled while saving. A swipe down or a tap outside still calls
    // onDismiss then.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Brand.surface,
    ) {
        // Scrolls so the save button stays reachable on short screens or with the keyboard open.
        // The messages show under the buttons, at the sheet's foot, where they cover none of them.
        Column(
            Modifier
                .weight(1f, fill = false)
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            fields()
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                TextButton(onClick = onDismiss, enabled = !saving) { Text("Batal") }
                // While saving, the label is swapped for a spinner in the ink color, so the button
                // keeps its place while it cannot be pressed.
                Button(onClick = onSave, enabled = !saving) {
                    if (saving) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = Brand.onAccentInk)
                    } else {
                        Text("Simpan")
                    }
                }
            }
        }
        // Uses the screen's shared host state, which the screen stops drawing while a form is
        // open, so each message appears in only one host.
        SnackbarHost(snackbarHostState)
    }
}

/**
 * Single-line outlined field. The change callback comes last, after the defaulted keyboard type,
 * so callers can pass it as a trailing lambda.
 */
@Composable
private fun FormField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/**
 * Only the switch toggles the value. The "Aktif" label is not clickable.
 */
@Composable
private fun ActiveSwitchRow(active: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Aktif", Modifier.weight(1f), color = Brand.textPrimary)
        Switch(checked = active, onCheckedChange = onChange, modifier = Modifier.semantics { contentDescription = "Aktif" })
    }
}

/** Asks before a delete: Hapus or Batal. Expenses asks with it too. */
@Composable
internal fun DeleteDialog(title: String, text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The dialog holds no state of its own. Back or a tap outside calls onDismiss like Batal, and
    // it stays shown until the caller stops composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("Hapus", color = Brand.danger) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Batal") } },
        title = { Text(title) },
        text = { Text(text) },
    )
}

/**
 * Fills the space it is given and centers the 140 dp loading animation.
 */
@Composable
private fun LoadingPane() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        PositivityLoadingLoop(size = 140.dp)
    }
}

/**
 * Used by both tabs with the same icon, and only the title and hint change between them.
 */
@Composable
private fun EmptyPane(title: String, hint: String) {
    // Scrollable, so a pull-to-refresh also works on an empty list.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Outlined.RestaurantMenu, contentDescription = null, Modifier.size(48.dp), tint = Brand.textTertiary)
        Spacer(Modifier.height(12.dp))
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(hint, color = Brand.textTertiary, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
    }
}
