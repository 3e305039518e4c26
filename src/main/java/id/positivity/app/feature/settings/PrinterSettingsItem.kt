/*
 * Shows the printer settings block as one item of a lazy list, passing the current printer state
 * and a set of actions built from the view model. The last action is a lambda that sets the shared
 * showGuide flag to true.
 */
package id.positivity.app.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.positivity.app.feature.printer.PrinterSettingsSection
import id.positivity.app.feature.printer.PrinterUiState
import id.positivity.app.feature.printer.PrinterViewModel

/**
 * State, view model and showGuide are fixed at construction, so a new item is needed to reflect a
 * new printer state.
 */
class PrinterSettingsItem(
    private val printerState: PrinterUiState,
    private val printerViewModel: PrinterViewModel,
    private val showGuide: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Arguments are positional, so their order must match the parameter order of
        // PrinterSettingsSection.
        PrinterSettingsSection(
            printerState,
            printerRefreshAction(printerViewModel),
            printerConnectAction(printerViewModel),
            printerTestPrintAction(printerViewModel),
            printerAutoPrintAction(printerViewModel),
            printerPaperWidthAction(printerViewModel),
            { showGuide.value = true },
        )
    }
}
