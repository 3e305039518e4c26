package id.positivity.app.feature.pos

import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.MenuDto

/**
 * Screen-level state for the POS.
 */
data class PosUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val categories: List<MenuCategoryDto> = emptyList(),
    val menus: List<MenuDto> = emptyList(),
    val selectedCategoryId: Long? = null,
    val search: String = "",
    val cart: List<CartLine> = emptyList(),
    val serviceType: String = "dine_in",
    val customerName: String = "",
    val tableNumber: String = "",
    val checkoutInProgress: Boolean = false,
    val checkout: CheckoutUi = CheckoutUi.Idle,
    val lastMessage: String? = null,
    val unsyncedCount: Int = 0,
) {
    val filteredMenus: List<MenuDto>
        get() {
            var list = menus
            if (selectedCategoryId != null) {
                list = list.filter { it.category_id == selectedCategoryId }
            }
            if (search.isNotBlank()) {
                // Search is trimmed and case-insensitive, and a blank query applies no filter; the
                // category filter runs first, so results must match both.
                val q = search.trim().lowercase()
                // A menu matches on name or SKU; a null SKU never matches.
                list = list.filter {
                    it.name.lowercase().contains(q) ||
                        (it.sku?.lowercase()?.contains(q) == true)
                }
            }
            return list
        }

    val subtotal: Double get() = cart.sumOf { it.subtotal }
    /**
     * The POS loads no tax rate: the server adds tax and service at checkout, so the local total
     * equals the subtotal, as the offline outbox records it.
     */
    val taxAmount: Double get() = 0.0
    val total: Double get() = subtotal + taxAmount
    /**
     * Counts units, not lines: two lines with qty 2 and 3 give 5.
     */
    val itemCount: Int get() = cart.sumOf { it.qty }
    /**
     * Blocks a second checkout while one is in progress.
     */
    val canCheckout: Boolean get() = cart.isNotEmpty() && !checkoutInProgress
}
