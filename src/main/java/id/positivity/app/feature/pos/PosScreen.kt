/*
 * Builds the point-of-sale screen from the view model's state: a searchable, category-filtered
 * menu grid, the cart with its order details, and a checkout dialog. The layout branches on
 * `isTabletLayout`: tablets place the catalog beside a fixed-width order panel, while phones show
 * the catalog with a sticky cart button that opens a bottom sheet. Screen-local choices (whether
 * the sheet is open, the checkout step, the chosen method key and the raw cash text) live in
 * `rememberSaveable`, while cart contents, totals and checkout progress come from `PosUiState`.
 * The rest of the file holds the smaller composables for cart rows, totals, payment stages and
 * result panes.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.dashboard.formatMoney
import id.positivity.app.feature.shell.isTabletLayout
import id.positivity.app.ui.theme.Brand
import kotlin.math.abs

/** Rupiah text as the POS shows it, e.g. "Rp 36.000". */
internal fun money(amount: Double): String = formatMoney(amount)

/**
 * The cashier screen: the menu catalog, the cart (a bottom sheet on phones, a side panel on
 * tablets), the payment dialog and the unsynced-sales chip.
 */
@Composable
fun PosScreen(
    user: UserDto?,
    viewModel: PosViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` collects the view model's state only while the lifecycle is at
    // least STARTED. Every read of `state` below uses the latest snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val tablet = isTabletLayout()
    // These four values survive rotation and process recreation. The step is kept as the enum's
    // name string, which is saveable by default, and turned back into the enum with
    // `CheckoutStep.valueOf` when the dialog is drawn.
    var cartOpen by rememberSaveable { mutableStateOf(false) }
    var stepKey by rememberSaveable { mutableStateOf(CheckoutStep.Cart.name) }
    var selectedMethodKey by rememberSaveable { mutableStateOf("") }
    var cashReceivedRaw by rememberSaveable { mutableStateOf("") }

    // Keyed on `Unit`, this effect runs once each time the screen enters composition, including
    // after the activity is recreated, rather than on every recomposition.
    LaunchedEffect(Unit) { viewModel.loadCatalog() }
    // Keyed on the message itself. A new message cancels the running effect and restarts it.
    // `showSnackbar` suspends until the snackbar ends, and only then is the message cleared. That
    // clearing sets the key to null, which relaunches the effect, and it returns at once.
    LaunchedEffect(state.lastMessage) {
        val msg = state.lastMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.dismissMessage()
    }

    // This closes the phone sheet before switching to the payment step, so the dialog replaces the
    // sheet instead of stacking on it. On tablets `cartOpen` is already false.
    val openPayment = {
        cartOpen = false
        stepKey = CheckoutStep.Payment.name
    }
    // The step returns to Cart and the typed cash is cleared. `selectedMethodKey` is kept, so a
    // reopened dialog still shows the last chosen method.
    val closePayment = {
        stepKey = CheckoutStep.Cart.name
        cashReceivedRaw = ""
        // A closed result pane ends that checkout, so the next payment starts from the method list.
        if (state.checkout is CheckoutUi.Success || state.checkout is CheckoutUi.Failed) viewModel.startNewOrder()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Brand.bodyBg)
            .statusBarsPadding(),
    ) {
        // One catalog lambda serves both layouts, so the two branches pass identical arguments and
        // differ only in the modifier.
        val catalog = @Composable { modifier: Modifier ->
            PosCatalog(
                state = state,
                cashierName = user?.name,
                onSearchChange = viewModel::onSearchChange,
                onSelectCategory = viewModel::selectCategory,
                onAdd = viewModel::addToCart,
                onRetry = viewModel::loadCatalog,
                onSync = { viewModel.syncNow() },
                modifier = modifier,
            )
        }
        // On tablets the order panel has a fixed width of 380dp and the catalog's `weight(1f)`
        // takes the remaining width. There is no sticky button or sheet in this layout.
        if (tablet) {
            Row(Modifier.fillMaxSize()) {
                catalog(Modifier.weight(1f))
                Surface(Modifier.width(380.dp).fillMaxHeight(), color = Brand.surface) {
                    // The panel object is built and called in the same expression. It has no back
                    // callback, because the panel is always on screen.
                    PosTabletOrderPanel(
                        state = state,
                        onServiceType = viewModel::onServiceTypeChange,
                        onTableNumber = viewModel::onTableNumberChange,
                        onCustomerName = viewModel::onCustomerNameChange,
                        onIncrement = viewModel::addToCart,
                        onDecrement = viewModel::decrement,
                        onRemove = viewModel::removeLine,
                        onClearCart = viewModel::clearCart,
                        onOpenPayment = openPayment,
                    )()
                }
            }
        } else {
            // On phones the catalog takes all the height that the sticky cart button leaves free.
            Column(Modifier.fillMaxSize()) {
                catalog(Modifier.weight(1f))
                // The sticky cart button shows only while the cart holds something.
                if (state.cart.isNotEmpty()) {
                    Button(
                        onClick = { cartOpen = true },
                        modifier = Modifier
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .height(52.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep),
                    ) {
                        // The label shows the item count and the subtotal, not the total, e.g. 3
                        // items worth 36,000 show "3 item · Rp 36.000".
                        with(StickyCartCtaLabel("${state.itemCount} item · ${money(state.subtotal)}")) { Content() }
                    }
                }
            }
        }

        // Placed last in the Box, the snackbar host draws above the catalog and the cart button,
        // anchored to the bottom.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // The `!tablet` guard hides the sheet if the layout becomes a tablet layout while it is open;
    // `cartOpen` itself stays true.
    if (cartOpen && !tablet) {
        // `skipPartiallyExpanded` opens the sheet fully at once, with no half-height stop.
        ModalBottomSheet(
            onDismissRequest = { cartOpen = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Brand.bodyBg,
        ) {
            // The sheet gets the same cart and order callbacks as the tablet panel, plus a back
            // action that only closes the sheet.
            CartSheetContent(
                state = state,
                onIncrement = viewModel::addToCart,
                onDecrement = viewModel::decrement,
                onRemove = viewModel::removeLine,
                onServiceType = viewModel::onServiceTypeChange,
                onTableNumber = viewModel::onTableNumberChange,
                onCustomerName = viewModel::onCustomerNameChange,
                onCheckout = openPayment,
                onBack = { cartOpen = false },
                modifier = Modifier,
            )()
        }
    }

    // The dialog is driven only by `stepKey`, not by the layout, so both phones and tablets use
    // it. It opens in its own window above the screen Box.
    if (stepKey != CheckoutStep.Cart.name) {
        // While a checkout is being sent the dialog can't be dismissed.
        Dialog(onDismissRequest = { if (state.checkout !is CheckoutUi.Processing) closePayment() }) {
            Surface(shape = RoundedCornerShape(20.dp), color = Brand.surface) {
                Box(Modifier.padding(20.dp)) {
                    // The step and method are rebuilt from their saved strings on every
                    // recomposition. `onPay` sends only the method's key to the view model, and
                    // the amount shown is `state.total`, not the subtotal shown on the sticky
                    // button.
                    PaymentCheckoutDialogContent(
                        checkout = state.checkout,
                        step = CheckoutStep.valueOf(stepKey),
                        grandTotal = state.total,
                        selectedMethodKey = selectedMethodKey,
                        onSelectedMethodKeyChange = { selectedMethodKey = it },
                        selectedMethod = PaymentMethod.fromKey(selectedMethodKey),
                        cashReceivedRaw = cashReceivedRaw,
                        onCashReceivedChange = { cashReceivedRaw = it },
                        onStepKeyChange = { stepKey = it },
                        onPay = { viewModel.checkout(it.key) },
                        onStartNewOrder = viewModel::startNewOrder,
                        onDismiss = closePayment,
                        onRetryOrder = viewModel::retryCheckout,
                    )
                }
            }
        }
    }
}

/**
 * Stacks a header with the cashier name and the unsynced chip, the search field, the category
 * chips, and then exactly one body chosen by the `when` below.
 */
@Composable
private fun PosCatalog(
    state: PosUiState,
    cashierName: String?,
    onSearchChange: (String) -> Unit,
    onSelectCategory: (Long?) -> Unit,
    onAdd: (MenuDto) -> Unit,
    onRetry: () -> Unit,
    onSync: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxHeight()) {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text("Kasir", style = MaterialTheme.typography.titleLarge, color = Brand.textPrimary, fontWeight = FontWeight.Bold)
                // The name line is omitted only for null; an empty name still takes a line.
                if (cashierName != null) {
                    Text(cashierName, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
                }
            }
            // Sales waiting in the outbox; a tap sends them now.
            if (state.unsyncedCount > 0) {
                AssistChip(
                    onClick = onSync,
                    label = { Text("${state.unsyncedCount} belum sinkron") },
                    leadingIcon = { Icon(Icons.Outlined.Sync, contentDescription = null, tint = Brand.warning) },
                )
            }
        }
        // The field shows `state.search` and sends every keystroke to the view model. Filtering
        // happens there, and the result shows up here as `state.filteredMenus`.
        OutlinedTextField(
            value = state.search,
            onValueChange = onSearchChange,
            placeholder = { Text("Cari menu atau SKU") },
            leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null category stands for all categories, so "Semua" is selected exactly when no
            // category id is set.
            item { CategoryChip("Semua", state.selectedCategoryId == null) { onSelectCategory(null) } }
            // Chips are keyed by category id, so a chip keeps its identity when the list changes.
            // Lazy lists need unique keys, so duplicate ids would fail at runtime.
            items(state.categories, key = MenuCategoryDto::id) { category ->
                CategoryChip(category.name, state.selectedCategoryId == category.id) { onSelectCategory(category.id) }
            }
        }
        when {
            // The order of these branches matters. Loading hides everything, even menus already
            // loaded. An error shows only when no menus exist. The filter-empty message comes
            // next, and the grid is last. For example, an error with 12 menus loaded and a search
            // matching none shows "Menu tidak ditemukan".
            state.loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Brand.accentDeep)
            }
            // A failed reload keeps the menus already shown.
            state.error != null && state.menus.isEmpty() -> Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // `state.error` is smart-cast to non-null here because the branch condition
                // checked it.
                Text(state.error, color = Brand.textSecondary, textAlign = TextAlign.Center)
                TextButton(onClick = onRetry) { Text("Coba lagi") }
            }
            // This message covers both a search and a category that match nothing.
            state.filteredMenus.isEmpty() -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text("Menu tidak ditemukan", color = Brand.textTertiary)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(140.dp),
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                // `Adaptive(140.dp)` fits as many columns of at least 140dp as the width allows.
                // On a 360dp-wide catalog, 328dp remains after padding, and (328 + 10) / (140 +
                // 10) gives 2 columns of about 159dp each. Each tap on a card adds one unit of
                // that menu.
                items(state.filteredMenus, key = { it.id }) { menu -> MenuCard(menu) { onAdd(menu) } }
            }
        }
    }
}

@Composable
private fun CategoryChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The same chip also serves as the dine-in and takeaway selector in the order details.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Brand.accentSoft, selectedLabelColor = Brand.forestDeep),
    )
}

@Composable
private fun MenuCard(menu: MenuDto, onClick: () -> Unit) {
    // The whole card is the click target.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.divider),
    ) {
        Column(Modifier.padding(12.dp)) {
            // A card without an image has no image and no spacer, so cards in the same grid row
            // can differ in height.
            if (menu.image_url != null) {
                AsyncImage(
                    model = menu.image_url,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(90.dp).clip(RoundedCornerShape(12.dp)),
                )
                Spacer(Modifier.height(8.dp))
            }
            // Long names wrap to at most two lines and end with an ellipsis.
            Text(
                menu.name,
                style = MaterialTheme.typography.titleSmall,
                color = Brand.textPrimary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(money(menu.price), style = MaterialTheme.typography.bodyMedium, color = Brand.accentDeep)
        }
    }
}

/** The phone cart sheet's review stage: order details, the cart lines and the checkout button. */
@Composable
internal fun CartReviewStage(
    state: PosUiState,
    onIncrement: (MenuDto) -> Unit,
    onDecrement: (Long) -> Unit,
    onRemove: (Long) -> Unit,
    onServiceType: (String) -> Unit,
    onTableNumber: (String) -> Unit,
    onCustomerName: (String) -> Unit,
    onCheckout: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A back row with the title and item count, then the scrolling list, then the checkout button.
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali") }
            Text(
                "Keranjang",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
                color = Brand.textPrimary,
                fontWeight = FontWeight.Bold,
            )
            Text("${state.itemCount} item", style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
        }
        // `weight(1f, fill = false)` lets the list shrink to its content but never grow past the
        // free height. A short cart keeps the button directly under it, and a long cart scrolls
        // while the button stays visible.
        LazyColumn(Modifier.weight(1f, fill = false)) {
            // The first list item is the order-details header, supplied as the content lambda of
            // its object.
            item(content = CartReviewOrderHeader(state, onServiceType, onTableNumber, onCustomerName).content)
            // The key lambda takes each line's menu id, so a row's state follows its menu when
            // lines above it are removed. `CartReviewNoContentType` gives every row a null content
            // type.
            items(
                count = state.cart.size,
                key = CartReviewItemKey({ it.menu.id }, state.cart),
                contentType = CartReviewContentType(CartReviewNoContentType, state.cart),
                itemContent = CartReviewItemContent(state.cart, onIncrement, onDecrement, onRemove).content,
            )
        }
        // Whether checkout is allowed is decided entirely by `state.canCheckout`. The label
        // content is drawn with the button's RowScope as receiver.
        Button(
            onClick = onCheckout,
            enabled = state.canCheckout,
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(vertical = 12.dp).height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep, disabledContainerColor = Brand.level2),
        ) { CheckoutLabel(state).content(this) }
    }
}

/**
 * The second text line shows the unit price, then `line.subtotal`. Decrement and remove are
 * separate callbacks, so what decrement does at quantity 1 is up to the caller.
 */
@Composable
internal fun CartLineRow(line: CartLine, onIncrement: () -> Unit, onDecrement: () -> Unit, onRemove: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(
                line.menu.name,
                style = MaterialTheme.typography.bodyLarge,
                color = Brand.textPrimary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                "${money(line.menu.price)} · ${money(line.subtotal)}",
                style = MaterialTheme.typography.bodySmall,
                color = Brand.textSecondary,
            )
        }
        IconButton(onClick = onDecrement) { Icon(Icons.Filled.Remove, contentDescription = "Kurangi") }
        Text("${line.qty}", fontWeight = FontWeight.Bold, color = Brand.textPrimary)
        IconButton(onClick = onIncrement) { Icon(Icons.Filled.Add, contentDescription = "Tambah") }
        IconButton(onClick = onRemove) { Icon(Icons.Outlined.Delete, contentDescription = "Hapus", tint = Brand.danger) }
    }
}

/**
 * The two chips write the fixed strings "dine_in" and "takeaway". Any other `serviceType` value
 * leaves both chips unselected. The table field shows for both service types, and both fields pass
 * their raw text unchanged.
 */
@Composable
internal fun OrderTypeSection(
    state: PosUiState,
    onServiceType: (String) -> Unit,
    onTableNumber: (String) -> Unit,
    onCustomerName: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CategoryChip("Makan di tempat", state.serviceType == "dine_in") { onServiceType("dine_in") }
            CategoryChip("Bawa pulang", state.serviceType == "takeaway") { onServiceType("takeaway") }
        }
        OutlinedTextField(
            value = state.tableNumber,
            onValueChange = onTableNumber,
            label = { Text("Nomor meja") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = state.customerName,
            onValueChange = onCustomerName,
            label = { Text("Nama pelanggan") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * `strong` switches the label to the primary color and the amount to bold; otherwise the amount is
 * medium weight.
 */
@Composable
private fun AmountLine(label: String, amount: Double, strong: Boolean = false) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, Modifier.weight(1f), color = if (strong) Brand.textPrimary else Brand.textSecondary)
        Text(
            money(amount),
            color = Brand.textPrimary,
            fontWeight = if (strong) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

@Composable
internal fun OrderSummaryCard(subtotal: Double) {
    Surface(shape = RoundedCornerShape(14.dp), color = Brand.surface, border = BorderStroke(1.dp, Brand.divider)) {
        Box(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) { AmountLine("Subtotal", subtotal, strong = true) }
    }
}

/**
 * The tax row shows only for amounts above zero. The total is drawn as passed in and is not
 * computed from subtotal and tax here.
 */
@Composable
internal fun CartSummaryFooter(subtotal: Double, taxAmount: Double, total: Double) {
    Column(Modifier.padding(vertical = 12.dp)) {
        AmountLine("Subtotal", subtotal)
        if (taxAmount > 0) AmountLine("Pajak", taxAmount)
        HorizontalDivider(Modifier.padding(vertical = 6.dp), color = Brand.divider)
        AmountLine("Total", total, strong = true)
    }
}

@Composable
internal fun EmptyCartMessage() {
    Text(
        "Keranjang masih kosong. Pilih menu untuk mulai.",
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        color = Brand.textTertiary,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun ClearCartLabel() {
    Text("Kosongkan")
}

/**
 * A dark banner card showing the amount to pay, reused by both the cash and non-cash stages.
 */
@Composable
internal fun PaymentTotalCard(grandTotal: Double) {
    Surface(shape = RoundedCornerShape(16.dp), color = Brand.forest, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text("Total Tagihan", style = MaterialTheme.typography.labelLarge, color = Brand.accentSoft)
            Text(
                money(grandTotal),
                style = MaterialTheme.typography.headlineSmall,
                color = Brand.surface,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * `RadioButton(onClick = null)` is display-only, so the whole Surface is the single click target
 * and the row has no second one.
 */
@Composable
internal fun PaymentMethodRow(method: PaymentMethod, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        color = if (selected) Brand.accentSoft else Brand.surface,
        border = BorderStroke(1.dp, if (selected) Brand.accentDeep else Brand.divider),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
    ) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selected, onClick = null, modifier = Modifier.padding(8.dp))
            Column {
                Text(method.label, color = Brand.textPrimary, fontWeight = FontWeight.SemiBold)
                Text(method.hint, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
            }
        }
    }
}

@Composable
private fun StageTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        color = Brand.textPrimary,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(bottom = 12.dp),
    )
}

/**
 * The method list follows the declaration order of `PaymentMethod.entries`. "Lanjut" is enabled
 * only when the selected key resolves to a method through `fromKey`.
 */
@Composable
internal fun PaymentSelectStage(
    grandTotal: Double,
    selectedKey: String,
    onSelectMethod: (PaymentMethod) -> Unit,
    onClose: () -> Unit,
    onContinue: () -> Unit,
) {
    Column {
        StageTitle("Pembayaran")
        LazyColumn(Modifier.weight(1f, fill = false)) {
            item { PaymentSelectHeaderContent(grandTotal) }
            // The method rows are built by index, one per `PaymentMethod` entry.
            items(PaymentMethod.entries.size) { index -> PaymentMethodItem(index, selectedKey, onSelectMethod) }
        }
        Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f)) { Text("Batal") }
            Button(
                onClick = onContinue,
                enabled = PaymentMethod.fromKey(selectedKey) != null,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep),
            ) { Text("Lanjut") }
        }
    }
}

/**
 * Puts the confirm and back buttons one above the other. Back is disabled while `processing` is
 * true, and the confirm button's enablement comes only from `enabled`.
 */
@Composable
private fun ConfirmButtons(enabled: Boolean, processing: Boolean, onBack: () -> Unit, onConfirm: () -> Unit) {
    Button(
        onClick = onConfirm,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(52.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep, disabledContainerColor = Brand.level2),
    ) { CashPaymentButtonContent(processing) }
    TextButton(onClick = onBack, enabled = !processing, modifier = Modifier.fillMaxWidth()) { Text("Kembali") }
}

@Composable
internal fun CashPaymentStage(
    grandTotal: Double,
    cashReceivedRaw: String,
    onCashReceivedChange: (String) -> Unit,
    processing: Boolean,
    onBack: () -> Unit,
    onConfirmPayment: () -> Unit,
) {
    // Unparseable input counts as zero cash, so the value is the change due, or the shortfall when
    // negative. For a total of 36,000: "50000" gives 14,000 change, "30000" gives −6,000, and
    // "36000" gives 0, which is accepted.
    val change = (cashReceivedRaw.toDoubleOrNull() ?: 0.0) - grandTotal
    Column {
        StageTitle("Pembayaran Tunai")
        PaymentTotalCard(grandTotal)
        // The filter keeps only digits, so a pasted "50.000" is stored as "50000" and a minus sign
        // can never be entered.
        OutlinedTextField(
            value = cashReceivedRaw,
            onValueChange = { onCashReceivedChange(it.filter(Char::isDigit)) },
            label = { Text("Uang diterima") },
            prefix = { Text("Rp ") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        )
        // Short cash shows what is missing; the payment is confirmed only once it covers the total.
        AmountLine(if (change >= 0) "Kembalian" else "Uang kurang", abs(change), strong = true)
        // In the example above, confirm is enabled for 50,000 and 36,000 and disabled for 30,000.
        ConfirmButtons(change >= 0, processing, onBack, onConfirmPayment)
    }
}

/**
 * There is no amount check here, so confirm is always enabled; only processing changes the
 * buttons.
 */
@Composable
internal fun NonCashPaymentStage(
    method: PaymentMethod,
    grandTotal: Double,
    processing: Boolean,
    onBack: () -> Unit,
    onPay: () -> Unit,
) {
    Column {
        StageTitle("Pembayaran ${method.label}")
        PaymentTotalCard(grandTotal)
        Text(
            method.hint,
            style = MaterialTheme.typography.bodyMedium,
            color = Brand.textSecondary,
            modifier = Modifier.padding(top = 12.dp),
        )
        ConfirmButtons(true, processing, onBack, onPay)
    }
}

/**
 * Centers an icon, a title, the given lines, a primary action and a "Tutup" close button. Each
 * entry in `lines` becomes its own centered text.
 */
@Composable
private fun ResultPane(
    icon: @Composable () -> Unit,
    title: String,
    lines: List<String>,
    primary: String,
    onPrimary: () -> Unit,
    onClose: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        icon()
        Text(
            title,
            style = MaterialTheme.typography.titleLarge,
            color = Brand.textPrimary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 8.dp),
        )
        lines.forEach { Text(it, color = Brand.textSecondary, textAlign = TextAlign.Center) }
        Button(
            onClick = onPrimary,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Brand.accentDeep),
        ) { Text(primary) }
        TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text("Tutup") }
    }
}

/**
 * `pendingSync` switches the icon, tint and title to the offline variant. `listOfNotNull` drops a
 * null invoice number and any note whose `takeIf` condition is false, so only the applicable lines
 * show.
 */
@Composable
internal fun CheckoutSuccess(state: CheckoutUi.Success, onStartNewOrder: () -> Unit, onDismiss: () -> Unit) {
    ResultPane(
        icon = {
            Icon(
                if (state.pendingSync) Icons.Outlined.CloudOff else Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = if (state.pendingSync) Brand.warning else Brand.accentDeep,
                modifier = Modifier.size(56.dp),
            )
        },
        title = if (state.pendingSync) "Tersimpan offline" else "Pembayaran berhasil",
        lines = listOfNotNull(
            state.invoiceNumber,
            money(state.grandTotal),
            "Dikirim ke server saat koneksi kembali.".takeIf { state.pendingSync },
            "Dicatat sebagai bon pelanggan.".takeIf { state.isBon },
        ),
        primary = "Pesanan Baru",
        onPrimary = onStartNewOrder,
        onClose = onDismiss,
    )
}

/**
 * The error text is the only body line, and "Coba Lagi" hands the retry to the caller.
 */
@Composable
internal fun CheckoutFailed(error: String, onRetry: () -> Unit, onClose: () -> Unit) {
    ResultPane(
        icon = { Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = Brand.danger, modifier = Modifier.size(56.dp)) },
        title = "Transaksi gagal",
        lines = listOf(error),
        primary = "Coba Lagi",
        onPrimary = onRetry,
        onClose = onClose,
    )
}
