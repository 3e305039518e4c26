/*
 * Drives the point-of-sale screen through one `PosUiState` held in a `StateFlow`, and every change
 * goes through `update`. From `init` it mirrors the repository's unsynced count into the state.
 * The catalog load keeps only active menus, and the cart methods edit `CartLine` entries keyed by
 * menu id. `checkout` builds a request from a state snapshot and maps the repository's `Synced`,
 * `Queued` or `Rejected` result to a `CheckoutUi` screen. `startNewOrder` or `retryCheckout` then
 * return that screen to `Idle`.
 */
package id.positivity.app.feature.pos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.CheckoutItemRequest
import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.MenuDto
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.printer.PrinterController
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PosViewModel @Inject constructor(
    private val repository: PosRepository,
    private val printerController: PrinterController,
) : ViewModel() {

    /**
     * Writers can run from several coroutines at once, so each write uses `update` on the current
     * value rather than assigning a copy of an older read.
     */
    private val _state = MutableStateFlow(PosUiState())
    val state: StateFlow<PosUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The collection lives as long as `viewModelScope`, so `unsyncedCount` follows the
            // outbox as entries are queued or synced.
            repository.observeUnsyncedCount().collect { count ->
                _state.update { it.copy(unsyncedCount = count) }
            }
        }
    }

    fun loadCatalog() {
        viewModelScope.launch {
            // Indikator loading hanya saat menu belum pernah dimuat.
            if (_state.value.menus.isEmpty()) {
                _state.update { it.copy(loading = true, error = null) }
            }
            // If the load fails, the menus and categories already in the state stay as they were.
            // Only `loading` and `error` change.
            runCatching { repository.catalog() }
                .onSuccess { catalog ->
                    _state.update {
                        it.copy(
                            loading = false,
                            error = null,
                            categories = catalog.categories,
                            menus = catalog.menus.filter { menu -> menu.is_active },
                        )
                    }
                }
                .onFailure { error ->
                    _state.update {
                        it.copy(loading = false, error = error.toUserMessage("Gagal memuat menu."))
                    }
                }
        }
    }

    fun onSearchChange(value: String) = _state.update { it.copy(search = value) }
    fun selectCategory(value: Long?) = _state.update { it.copy(selectedCategoryId = value) }
    fun onServiceTypeChange(value: String) = _state.update { it.copy(serviceType = value) }
    fun onCustomerNameChange(value: String) = _state.update { it.copy(customerName = value) }
    fun onTableNumberChange(value: String) = _state.update { it.copy(tableNumber = value) }

    fun addToCart(menu: MenuDto) {
        _state.update { state ->
            val existing = state.cart.find { it.menu.id == menu.id }
            val cart = if (existing == null) {
                state.cart + CartLine(menu, 1)
            } else {
                state.cart.map { if (it.menu.id == menu.id) it.copy(qty = it.qty + 1) else it }
            }
            state.copy(cart = cart)
        }
    }

    fun decrement(menuId: Long) {
        _state.update { state ->
            state.copy(
                cart = state.cart.mapNotNull { line ->
                    if (line.menu.id != menuId) return@mapNotNull line
                    // A line with qty 1 is dropped and qty 3 becomes 2. Lines for other menus pass
                    // through unchanged.
                    if (line.qty <= 1) null else line.copy(qty = line.qty - 1)
                },
            )
        }
    }

    fun removeLine(menuId: Long) {
        _state.update { state -> state.copy(cart = state.cart.filter { it.menu.id != menuId }) }
    }

    fun clearCart() {
        _state.update { it.copy(cart = emptyList()) }
    }

    fun checkout(paymentMethod: String) {
        // The snapshot is read before the coroutine starts. The request items and the queued grand
        // total come from it, so cart edits made after this call do not change the order.
        val snapshot = _state.value
        if (!snapshot.canCheckout) return
        // `method` only feeds the `isBon` flag. The request still sends the raw `paymentMethod`
        // string, so an unknown key is sent as given but counts as Cash for that flag.
        val method = PaymentMethod.fromKey(paymentMethod) ?: PaymentMethod.Cash
        _state.update { it.copy(checkoutInProgress = true, checkout = CheckoutUi.Processing, lastMessage = null) }
        val request = CheckoutRequest(
            client_mutation_id = PosRepository.newMutationId(),
            payment_method = paymentMethod,
            customer_name = snapshot.customerName.ifBlank { null },
            table_number = snapshot.tableNumber.ifBlank { null },
            service_type = snapshot.serviceType,
            items = snapshot.cart.map { line ->
                CheckoutItemRequest(menu_id = line.menu.id, qty = line.qty, unit_price = line.menu.price, notes = line.notes)
            },
        )
        viewModelScope.launch {
            when (val result = repository.checkout(request)) {
                is CheckoutResult.Synced -> {
                    _state.update {
                        it.copy(
                            checkoutInProgress = false,
                            cart = emptyList(),
                            customerName = "",
                            tableNumber = "",
                            checkout = CheckoutUi.Success(
                                invoiceNumber = result.order.invoice_number ?: "",
                                grandTotal = result.order.grand_total,
                                pendingSync = false,
                                isBon = method == PaymentMethod.Bon,
                            ),
                        )
                    }
                    // Cetak struk otomatis.
                    printerController.printOrder(result.order)
                    // Coba kirim antrean lain segera jika koneksi tersedia.
                    runCatching { repository.syncOutbox() }
                }
                is CheckoutResult.Queued -> _state.update {
                    it.copy(
                        checkoutInProgress = false,
                        cart = emptyList(),
                        checkout = CheckoutUi.Success(
                            invoiceNumber = result.entry.localInvoiceNumber,
                            grandTotal = snapshot.subtotal,
                            pendingSync = true,
                            isBon = method == PaymentMethod.Bon,
                        ),
                    )
                }
                is CheckoutResult.Rejected -> _state.update {
                    // The cart is left intact on rejection, so a retry after `retryCheckout` sends
                    // the same lines again.
                    it.copy(checkoutInProgress = false, checkout = CheckoutUi.Failed(result.message), lastMessage = result.message)
                }
            }
        }
    }

    /** Tinggalkan layar sukses, lanjut order baru. */
    fun startNewOrder() {
        _state.update { it.copy(checkout = CheckoutUi.Idle, lastMessage = null) }
    }

    /** Kembali ke layar pembayaran untuk retry setelah gagal. */
    fun retryCheckout() {
        // Only the checkout screen is reset, so the failure message in `lastMessage` stays until
        // dismissed.
        _state.update { it.copy(checkout = CheckoutUi.Idle) }
    }

    /**
     * The `Job` is returned so a caller can wait for the sync or cancel it. The message reports
     * the count that `syncOutbox` returns.
     */
    fun syncNow(): Job = viewModelScope.launch {
        val synced = repository.syncOutbox()
        _state.update { it.copy(lastMessage = "$synced transaksi tersinkron") }
    }

    fun dismissMessage() = _state.update { it.copy(lastMessage = null) }
}
