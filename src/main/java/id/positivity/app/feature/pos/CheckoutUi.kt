/*
 * The checkout screen's states: idle, processing, failed with a message, or success with invoice,
 * total, pending-sync and bon flags.
 */
package id.positivity.app.feature.pos

sealed interface CheckoutUi {
    data object Idle : CheckoutUi
    data object Processing : CheckoutUi
    data class Failed(val message: String) : CheckoutUi
    data class Success(
        val invoiceNumber: String,
        val grandTotal: Double,
        val pendingSync: Boolean,
        val isBon: Boolean,
    ) : CheckoutUi
}
