/*
 * Forwards UI actions to the printer controller, launching each call in viewModelScope and
 * exposing the controller's state unchanged.
 */
package id.positivity.app.feature.printer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PrinterViewModel @Inject constructor(
    private val controller: PrinterController,
) : ViewModel() {

    /**
     * This is the controller's own StateFlow, so its updates reach the UI directly.
     */
    val state: StateFlow<PrinterUiState> = controller.state

    /**
     * Each action returns its Job, and the call is cancelled if the ViewModel is cleared before it
     * finishes.
     */
    fun refresh() = viewModelScope.launch { controller.refresh() }

    fun connect(device: PrinterDevice) = viewModelScope.launch { controller.connect(device) }

    fun disconnect() = viewModelScope.launch { controller.disconnect() }

    fun testPrint() = viewModelScope.launch { controller.testPrint() }

    fun setAutoPrint(enabled: Boolean) = viewModelScope.launch { controller.setAutoPrint(enabled) }

    fun setPaperWidth(width: String) = viewModelScope.launch { controller.setPaperWidth(width) }
}
