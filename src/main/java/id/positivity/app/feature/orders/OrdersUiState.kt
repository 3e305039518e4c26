/*
 * Holds one immutable snapshot of the orders screen: list paging and loading flags, a sales
 * summary, date and payment filters, search, and the detail, print and delete selections. All
 * fields are vals, so any change means building a new instance.
 */
package id.positivity.app.feature.orders

import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.PaymentDto
import java.time.LocalDate

/**
 * customFrom and customTo both default to the date when an instance is created, so a fresh state
 * starts with a one-day custom range. salesTotal stays null until a summary value is set.
 */
data class OrdersUiState(
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val orders: List<OrderDto> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val totalOrders: Int = 0,
    val salesTotal: Double? = null,
    val summaryLoading: Boolean = false,
    val datePreset: OrderDatePreset = OrderDatePreset.ThisMonth,
    val customFrom: LocalDate = LocalDate.now(),
    val customTo: LocalDate = LocalDate.now(),
    val paymentFilter: OrderPaymentFilter = OrderPaymentFilter.All,
    val searchInput: String = "",
    val searchExpanded: Boolean = false,
    val showCustomDatePicker: Boolean = false,
    val detailOrderId: Long? = null,
    val detailOrder: OrderDto? = null,
    val detailPayments: List<PaymentDto> = emptyList(),
    val detailLoading: Boolean = false,
    val printingOrderId: Long? = null,
    val deleteTargetId: Long? = null,
    val actionMessage: String? = null,
)
