package id.positivity.app.feature.printer

/** A saved printer. */
data class SavedPrinter(
    val address: String?,
    val name: String?,
    val paperWidth: String,
    val autoPrint: Boolean,
)
