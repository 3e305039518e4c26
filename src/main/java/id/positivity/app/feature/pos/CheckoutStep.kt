/*
 * Names the three checkout steps: cart, payment and payment detail.
 */
package id.positivity.app.feature.pos

enum class CheckoutStep { Cart, Payment, PaymentDetail }
