/*
 * Turns an order plus store, cashier and payment details into one ESC/POS byte array for a thermal
 * printer, and also builds a fixed test page. encode drives a single EscPosEncoder chain from top
 * to bottom, so bold, size and alignment set by one call stay in force until a later call changes
 * them. Amounts pass through money, timestamps through formatDateTime, and the address through
 * wrap at the paper's character width. When more than one copy is requested, the finished bytes
 * are repeated back to back.
 */
package id.positivity.app.feature.printer

import id.positivity.app.core.network.OrderDto
import id.positivity.app.core.network.OrderItemDto
import java.text.NumberFormat
import java.util.Locale

/**
 * Formats an order into an ESC/POS byte stream for a thermal printer.
 *
 * Layout:
 *   - centered, bold store header
 *   - store address (optional)
 *   - invoice / date / cashier / table / customer
 *   - separator + item list with 2-column qty/price alignment
 *   - separator + totals + grand total + payment method
 *   - center-aligned footer text (optional)
 *   - center "Terima kasih"
 *   - cut
 */
object ReceiptEncoder {

    /** Character width for 58mm paper. */
    const val WIDTH_58MM = 32

    /** Character width for 80mm paper. */
    const val WIDTH_80MM = 48

    /**
     * Null or blank optional values drop their lines instead of printing empty ones, while blank
     * business and cashier names fall back to fixed text; paperWidthChars sets the width of
     * separators, columns and wrapped lines.
     */
    fun encode(
        order: OrderDto,
        businessName: String,
        businessAddress: String?,
        cashierName: String,
        paymentMethod: String?,
        paperWidthChars: Int = WIDTH_58MM,
        footer: String? = null,
        copies: Int = 1,
    ): ByteArray {
        // Zero or negative copies still print once.
        val copiesToPrint = copies.coerceAtLeast(1)
        val enc = EscPosEncoder().initialize()

        // ── Header ──
        enc.align(EscPosEncoder.Align.Center)
            .bold(true)
            .size(2)
            .line(businessName.ifBlank { "Cafe" })
            .size(1)
            .bold(false)
        // Wrapping keeps a long address inside the paper width while it is centered.
        if (!businessAddress.isNullOrBlank()) {
            wrap(businessAddress, paperWidthChars).forEach { enc.line(it) }
        }
        // The paid time is preferred, with the creation time used only when paid_at is null.
        enc.bold(true)
            .line(order.invoice_number ?: "INV")
            .bold(false)
            .line(formatDateTime(order.paid_at ?: order.created_at))
            .line("Kasir: ${cashierName.ifBlank { "Kasir" }}")

        // The table line is printed only when the value is neither null nor blank.
        order.table_number?.takeIf { it.isNotBlank() }?.let {
            enc.line("Meja: $it")
        }
        order.customer_name?.takeIf { it.isNotBlank() }?.let {
            enc.bold(true).line(it).bold(false)
        }

        // ── Items ──
        enc.align(EscPosEncoder.Align.Left)
            .separator(paperWidthChars)

        // Column header
        enc.bold(true)
            .columns("Item", "Jumlah", paperWidthChars)
            .bold(false)
        order.items.forEach { item ->
            val name = item.menu_name ?: item.name ?: "Item"
            enc.bold(true).line(name).bold(false)
            // For example, qty 2 at price 15000.0 gives "2 x Rp 15.000" on the left and the
            // subtotal on the right.
            val qtyLabel = "${item.qty} x ${money(item.price)}"
            enc.columns(qtyLabel, money(item.subtotal), paperWidthChars)
        }

        // ── Totals ──
        enc.separator(paperWidthChars)
        enc.columns("Subtotal", money(order.subtotal), paperWidthChars)
        // Zero or negative amounts leave out their row. The discount row is shown with a leading
        // minus.
        if (order.tax_amount > 0) enc.columns("Pajak", money(order.tax_amount), paperWidthChars)
        if (order.service_amount > 0) enc.columns("Service", money(order.service_amount), paperWidthChars)
        if (order.discount_amount > 0) enc.columns("Diskon", "-${money(order.discount_amount)}", paperWidthChars)
        enc.bold(true)
            .line("TOTAL: ${money(order.grand_total)}")
            .bold(false)
        if (!paymentMethod.isNullOrBlank()) {
            enc.bold(true).line("Bayar: ${paymentMethod.uppercase(Locale.ROOT)}").bold(false)
        }

        // The optional footer gets its own separator above it. The center alignment set here
        // remains in force through the following separator.
        footer?.takeIf { it.isNotBlank() }?.let {
            enc.separator(paperWidthChars).align(EscPosEncoder.Align.Center).line(it)
        }

        // ── Footer ──
        enc.separator(paperWidthChars)
            .align(EscPosEncoder.Align.Center)
            .line("Terima kasih")
            .align(EscPosEncoder.Align.Left)
            .cut()

        val receipt = enc.encode()
        return if (copiesToPrint == 1) {
            receipt
        } else {
            // For example, a 500-byte receipt with copies 3 gives 1500 bytes, with the third copy
            // written at offset 1000.
            val out = ByteArray(receipt.size * copiesToPrint)
            repeat(copiesToPrint) { index ->
                receipt.copyInto(out, destinationOffset = receipt.size * index)
            }
            out
        }
    }

    /** Short test receipt for verifying a connected printer. */
    fun testReceipt(paperWidthChars: Int = WIDTH_58MM): ByteArray {
        // Bold stays on from "TEST PRINT" through "PRINTER TERHUBUNG" until it is switched off
        // after that line.
        return EscPosEncoder()
            .initialize()
            .align(EscPosEncoder.Align.Center)
            .line("=".repeat(paperWidthChars))
            .feed(1)
            .bold(true)
            .size(2)
            .line("TEST PRINT")
            .size(1)
            .feed(1)
            .line("PRINTER TERHUBUNG")
            .bold(false)
            .feed(1)
            .line("Terima kasih")
            .feed(1)
            .line("=".repeat(paperWidthChars))
            .cut()
            .encode()
    }

    private fun money(amount: Double): String {
        // With no fraction digits the amount is rounded to a whole number and grouped per the
        // Indonesian locale, so 15000.0 becomes "Rp 15.000".
        val nf = NumberFormat.getNumberInstance(Locale("in", "ID"))
        nf.maximumFractionDigits = 0
        return "Rp ${nf.format(amount)}"
    }

    private fun formatDateTime(iso: String?): String {
        if (iso.isNullOrBlank()) return ""
        return try {
            // "2026-05-11T13:30:00Z" -> "11/05/2026 13:30"
            val date = iso.substring(0, 10)
            // Only fixed character positions are read: the first ten characters are split on
            // dashes, and characters 11 to 15 give the hour and minute.
            val parts = date.split("-")
            val time = iso.substring(11, 16)
            "${parts[2]}/${parts[1]}/${parts[0]} $time"
        } catch (_: Throwable) {
            // An input shorter than 16 characters, or a date part without two dashes, throws, and
            // the raw string is printed unchanged.
            iso
        }
    }

    /** Word-wrap text into lines no wider than [width]. */
    private fun wrap(text: String, width: Int): List<String> {
        // Runs of whitespace, including newlines, collapse to single spaces.
        val words = text.replace(Regex("\\s+"), " ").trim()
        if (words.isEmpty()) return emptyList()
        if (words.length <= width) return listOf(words)
        val lines = mutableListOf<String>()
        var current = StringBuilder()
        words.split(' ').forEach { word ->
            when {
                current.isEmpty() && word.length <= width -> current.append(word)
                // A too-long word at the start of a line goes entirely into full-width chunks, and
                // each chunk, including the last, becomes its own line.
                current.isEmpty() -> {
                    // Word itself longer than a line -> hard-split.
                    var idx = 0
                    while (idx < word.length) {
                        val chunk = word.substring(idx, minOf(idx + width, word.length))
                        lines += chunk
                        idx += width
                    }
                }
                // The extra 1 counts the space that joins the word to the current line.
                current.length + 1 + word.length <= width -> current.append(' ').append(word)
                else -> {
                    lines += current.toString()
                    current = StringBuilder()
                    if (word.length <= width) current.append(word)
                    else {
                        var idx = 0
                        while (idx < word.length) {
                            val chunk = word.substring(idx, minOf(idx + width, word.length))
                            // With width 10, a 25-character word yields two full lines, and its
                            // last 5 characters stay in current, where later words can join them.
                            if (idx + width < word.length) lines += chunk else current.append(chunk)
                            idx += width
                        }
                    }
                }
            }
        }
        // Flushes the last partly filled line.
        if (current.isNotEmpty()) lines += current.toString()
        return lines
    }
}
