/*
 * Payment-status filter choices; apiValue is the lowercase status string, null for All.
 */
package id.positivity.app.feature.orders

enum class OrderPaymentFilter(val label: String, val apiValue: String?) {
    All("Semua", null),
    Pending("Pending", "pending"),
    Paid("Paid", "paid"),
    Cancelled("Cancelled", "cancelled"),
}
