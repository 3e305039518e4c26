/*
 * Picks which checkout screen the dialog shows from the checkout result and the current step. It
 * holds no state of its own: the selected method key, the cash input and the step all come from
 * the caller. Every user action goes back to the caller as a callback. Step changes are reported
 * as the enum constant's name string through onStepKeyChange.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun PaymentCheckoutDialogContent(
    checkout: CheckoutUi,
    step: CheckoutStep,
    grandTotal: Double,
    selectedMethodKey: String,
    onSelectedMethodKeyChange: (String) -> Unit,
    selectedMethod: PaymentMethod?,
    cashReceivedRaw: String,
    onCashReceivedChange: (String) -> Unit,
    onStepKeyChange: (String) -> Unit,
    onPay: (PaymentMethod) -> Unit,
    onStartNewOrder: () -> Unit,
    onDismiss: () -> Unit,
    onRetryOrder: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // Branches are checked top to bottom, so a Success or Failed result wins over the step,
        // and the step decides only for other checkout states. If no branch matches, for example
        // PaymentDetail with no selected method, the column stays empty.
        when {
            // Starting a new order also closes the dialog, and the new-order callback runs before
            // the dismiss.
            checkout is CheckoutUi.Success -> CheckoutSuccess(
                state = checkout,
                onStartNewOrder = { onStartNewOrder(); onDismiss() },
                onDismiss = onDismiss,
            )
            checkout is CheckoutUi.Failed -> CheckoutFailed(
                error = checkout.message,
                onRetry = onRetryOrder,
                onClose = onDismiss,
            )
            // Continue moves to the detail step only when a method is selected, so a tap with
            // nothing chosen does nothing.
            step == CheckoutStep.Payment -> PaymentSelectStage(
                grandTotal = grandTotal,
                selectedKey = selectedMethodKey,
                onSelectMethod = { onSelectedMethodKeyChange(it.key) },
                onClose = onDismiss,
                onContinue = { if (selectedMethod != null) onStepKeyChange(CheckoutStep.PaymentDetail.name) },
            )
            step == CheckoutStep.PaymentDetail && selectedMethod != null -> when (selectedMethod) {
                // Cash gets its own stage with a received-amount field, and every other method
                // shares the non-cash stage. Both stages show processing while checkout is
                // Processing and go back to the Payment step on back.
                PaymentMethod.Cash -> CashPaymentStage(
                    grandTotal = grandTotal,
                    cashReceivedRaw = cashReceivedRaw,
                    onCashReceivedChange = onCashReceivedChange,
                    processing = checkout is CheckoutUi.Processing,
                    onBack = { onStepKeyChange(CheckoutStep.Payment.name) },
                    onConfirmPayment = { onPay(selectedMethod) },
                )
                else -> NonCashPaymentStage(
                    method = selectedMethod,
                    grandTotal = grandTotal,
                    processing = checkout is CheckoutUi.Processing,
                    onBack = { onStepKeyChange(CheckoutStep.Payment.name) },
                    onPay = { onPay(selectedMethod) },
                )
            }
        }
    }
}
