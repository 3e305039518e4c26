/*
 * Derives role initials and user count labels for display.
 */
package id.positivity.app.feature.roles

fun roleInitials(name: String): String {
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return when {
        parts.isEmpty() -> "?"
        // A single word gives its first two letters, so "admin" becomes "AD".
        parts.size == 1 -> parts[0].take(2).uppercase()
        else -> "${parts.first().first()}${parts.last().first()}".uppercase()
    }
}

fun userCountLabel(count: Int?): String =
    when (val c = count ?: 0) {
        // Null and zero both show a dash.
        0 -> "—"
        else -> c.toString()
    }
