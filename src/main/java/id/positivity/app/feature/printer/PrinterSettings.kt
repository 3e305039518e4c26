package id.positivity.app.feature.printer

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate gives one shared store for the "printer" file.
 */
internal val Context.printerDataStore: DataStore<Preferences> by preferencesDataStore(name = "printer")
