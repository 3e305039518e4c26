/*
 * Lists the payment methods, each with a key used for lookup, an Indonesian display label and an
 * operator hint.
 */
package id.positivity.app.feature.pos

enum class PaymentMethod(val key: String, val label: String) {
    Cash("cash", "Tunai"),
    Qris("qris", "QRIS"),
    Transfer("transfer", "Transfer"),
    Debit("debit", "Debit"),
    Bon("bon", "Bon / Kasbon");

    /** Short operator hint for this payment method. */
    val hint: String
        get() = when (this) {
            Cash -> "Pastikan uang tunai sudah diterima kasir."
            Qris -> "Tunjukkan QRIS kepada pelanggan. Konfirmasi setelah pembayaran berhasil."
            Transfer -> "Pastikan transfer bank sudah masuk sebelum konfirmasi."
            Debit -> "Pastikan kartu debit sudah ditap atau di-swipe."
            Bon -> "Transaksi dicatat sebagai utang pelanggan dan belum masuk penerimaan kas."
        }

    companion object {
        /**
         * Exact, case-sensitive match that returns null for an unknown key; "qris" gives Qris, but
         * "QRIS" gives null.
         */
        fun fromKey(key: String) = entries.firstOrNull { it.key == key }
    }
}
