/*
 * Exposes PrinterViewModel.connect as a callback taking the chosen PrinterDevice, bound to the
 * given view model.
 */
package id.positivity.app.feature.settings

import id.positivity.app.feature.printer.PrinterDevice
import id.positivity.app.feature.printer.PrinterViewModel

fun printerConnectAction(viewModel: PrinterViewModel): (PrinterDevice) -> Unit = viewModel::connect
