package id.positivity.app.feature.printer

/**
 * Builds an ESC/POS byte stream for thermal printers, using code page 437.
 * Covers text-based receipts.
 */
class EscPosEncoder {

    /**
     * Bytes accumulate across calls. encode() does not clear them.
     */
    private val out = ArrayList<Byte>()

    private fun push(vararg values: Int) {
        for (v in values) out.add(v.toByte())
    }

    /** Reset printer state. */
    fun initialize(): EscPosEncoder {
        push(ESC, 0x40) // ESC @
        push(ESC, 0x74, 0x00) // select code page 437
        return this
    }

    fun align(align: Align): EscPosEncoder {
        push(ESC, 0x61, align.escValue) // ESC a n
        return this
    }

    fun bold(on: Boolean): EscPosEncoder {
        push(ESC, 0x45, if (on) 1 else 0) // ESC E n
        return this
    }

    /** Double-size (width x height) when [n] >= 2, normal otherwise. */
    fun size(n: Int): EscPosEncoder {
        // GS ! n — upper nibble = width multiplier, lower nibble = height multiplier (0-7 => 1-8)
        val mult = if (n >= 2) 0x11 else 0x00
        // 0x11 doubles both width and height.
        push(GS, 0x21, mult)
        return this
    }

    fun text(value: String?): EscPosEncoder {
        out.addAll(encodeLatin(value).toList())
        return this
    }

    fun line(value: String? = null): EscPosEncoder {
        if (!value.isNullOrEmpty()) text(value)
        out.add(LF)
        return this
    }

    /** A full-width separator line of [width] characters. */
    fun separator(width: Int, c: Char = '-'): EscPosEncoder =
        line(c.toString().repeat(width.coerceAtLeast(1)))

    /** Left + right aligned on one line, e.g. columns("Abon Sapi", "x2  19.800", 32). */
    fun columns(left: String?, right: String?, width: Int): EscPosEncoder {
        val leftText = left ?: ""
        val rightText = right ?: ""
        val rightLen = rightText.length
        val maxLeft = (width - rightLen - 1).coerceAtLeast(1)
        // Keeps one space before the right text. For width 32 and a 10-char right text, maxLeft is
        // 21, so a longer left text becomes its first 20 chars plus ".".
        val l = if (leftText.length > maxLeft) leftText.take((maxLeft - 1).coerceAtLeast(1)) + "." else leftText
        // The gap is at least 1, so an overlong right text makes the line exceed width.
        val gap = (width - l.length - rightLen).coerceAtLeast(1)
        return line(l + " ".repeat(gap) + rightText)
    }

    fun feed(lines: Int = 1): EscPosEncoder {
        repeat(lines) { out.add(LF) }
        return this
    }

    /** Feed two lines, then cut. */
    fun cut(): EscPosEncoder {
        feed(2)
        push(GS, 0x56, 0x41, 0x10) // GS V 65 16
        return this
    }

    fun encode(): ByteArray {
        val bytes = ByteArray(out.size)
        for (i in out.indices) bytes[i] = out[i]
        return bytes
    }

    /** Maps text to printable ASCII; unsupported glyphs become '?'. */
    private fun encodeLatin(value: String?): ByteArray {
        if (value == null) return ByteArray(0)
        // Typographic spaces, quotes and dashes become ASCII first, so they print instead of
        // turning into '?'.
        val cleaned = value.replace('\u00A0', ' ') // nbsp
            .replace(Regex("[\u201C\u201D]"), "\"")
            .replace(Regex("[\u2018\u2019]"), "'")
            .replace(Regex("[\u2013\u2014]"), "-")
        val bytes = ArrayList<Byte>()
        for (ch in cleaned) {
            when {
                ch == '\n' -> bytes.add(LF)
                // Only printable ASCII passes through. Tab, '\r' and other characters become '?'.
                ch.code in 0x20..0x7E -> bytes.add(ch.code.toByte())
                // Code page 437 has no euro sign (its 0x80 is a C with cedilla), so it is spelt out.
                ch == '\u20AC' -> "EUR".forEach { bytes.add(it.code.toByte()) }
                else -> bytes.add('?'.code.toByte())
            }
        }
        return bytes.toByteArray()
    }

    enum class Align(val escValue: Int) { Left(0), Center(1), Right(2) }

    private companion object {
        const val ESC = 0x1B
        const val GS = 0x1D
        const val LF: Byte = 0x0A
    }
}
