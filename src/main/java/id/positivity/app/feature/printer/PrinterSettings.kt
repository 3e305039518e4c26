/*
 * Persists the chosen printer, paper width and auto-print flag as strings in the "printer"
 * Preferences DataStore, exposing each as a Flow and all of them together as a one-shot snapshot.
 * Missing keys map to defaults: null address and name, "58mm" width, auto-print on. Writes go
 * through edit, after which every Flow re-emits.
 */
package id.positivity.app.feature.printer

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per Context for this file name, which every property below
 * reads from.
 */
internal val Context.printerDataStore: DataStore<Preferences> by preferencesDataStore(name = "printer")

@Singleton
class PrinterSettings @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val addressKey = stringPreferencesKey("printer_address")
    private val nameKey = stringPreferencesKey("printer_name")
    private val widthKey = stringPreferencesKey("paper_width")

    val address: Flow<String?> = context.printerDataStore.data.map { it[addressKey] }
    val printerName: Flow<String?> = context.printerDataStore.data.map { it[nameKey] }
    val paperWidth: Flow<String> = context.printerDataStore.data.map { it[widthKey] ?: "58mm" }
    private val autoPrintKey = stringPreferencesKey("auto_print")
    // A missing key counts as enabled, so a fresh install gives true; "true" or any other text
    // also gives true.
    val autoPrint: Flow<Boolean> = context.printerDataStore.data.map { it[autoPrintKey] != "false" }

    // Takes the current preferences once via first() and applies the same defaults as the Flows
    // above.
    suspend fun read(): SavedPrinter {
        val p = context.printerDataStore.data.first()
        return SavedPrinter(
            p[addressKey],
            p[nameKey],
            p[widthKey] ?: "58mm",
            p[autoPrintKey] != "false",
        )
    }

    // Address and name are written in one edit, so readers never see one updated without the
    // other.
    suspend fun save(address: String, name: String) {
        context.printerDataStore.edit {
            it[addressKey] = address
            it[nameKey] = name
        }
    }

    suspend fun savePaperWidth(width: String) {
        context.printerDataStore.edit { it[widthKey] = width }
    }

    suspend fun saveAutoPrint(enabled: Boolean) {
        context.printerDataStore.edit { it[autoPrintKey] = enabled.toString() }
    }

    /** Printed line width (in chars) for the selected paper width. */
    fun charsFor(width: String): Int = if (width == "80mm") ReceiptEncoder.WIDTH_80MM else ReceiptEncoder.WIDTH_58MM
}
