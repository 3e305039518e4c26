package id.positivity.app.feature.shell

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Resolves the shell nav placement for the current window class.
 *
 * Outside tablet mode it always resolves to [ShellNavPlacement.BottomBar]; in tablet mode the
 * user-chosen placement applies, defaulting to [ShellNavPlacement.LeftRail].
 */
@HiltViewModel
class ShellNavViewModel
    @Inject
    constructor(
        private val store: ShellNavPreferenceStore,
    ) : ViewModel() {
        // Starts false, so placement stays BottomBar until the UI reports a tablet window.
        private val tabletMode = MutableStateFlow(false)

        fun setTabletMode(tablet: Boolean) {
            tabletMode.value = tablet
        }

        // The BottomBar initial value covers the gap before the first DataStore read.
        // WhileSubscribed(5_000) keeps the upstream alive across brief gaps, such as a
        // configuration change.
        val resolvedPlacement: StateFlow<ShellNavPlacement> =
            combine(store.placement, tabletMode) { saved, tablet ->
                if (!tablet) {
                    ShellNavPlacement.BottomBar
                } else {
                    saved ?: ShellNavPlacement.LeftRail
                }
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShellNavPlacement.BottomBar)

        fun setPlacement(placement: ShellNavPlacement) {
            // The new value reaches resolvedPlacement only through the store's flow. The write is
            // cancelled if the ViewModel is cleared first.
            viewModelScope.launch { store.set(placement) }
        }
    }
