/*
 * Saves the tablet nav placement as one string in a preferences DataStore and exposes it as a
 * flow. Writes store the placement's storageKey, and reads turn the stored string back through
 * ShellNavPlacement.fromKey.
 */
package id.positivity.app.feature.shell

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
import kotlinx.coroutines.flow.map

/**
 * Persists the tablet nav placement (bottom bar vs left rail). Local-only, DataStore.
 */
private val Context.shellNavDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "shell_nav",
)

@Singleton
class ShellNavPreferenceStore
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
    ) {
        // Renaming this key would leave placements saved under the old name unread.
        private val placementKey = stringPreferencesKey("placement")

        // Emits again after every write to the store; its null case comes from fromKey.
        val placement: Flow<ShellNavPlacement?> =
            context.shellNavDataStore.data.map { prefs ->
                ShellNavPlacement.fromKey(prefs[placementKey])
            }

        suspend fun set(placement: ShellNavPlacement) {
            // Suspends until DataStore has committed the edit.
            context.shellNavDataStore.edit { prefs ->
                prefs[placementKey] = placement.storageKey
            }
        }
    }
