package id.positivity.app.feature.pos

/**
 * Private at top level, so only code in this file can use it.
 */
private enum class CheckoutStep { Cart, Payment, PaymentDetail }
