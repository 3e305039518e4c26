/*
 * Exposes PrinterViewModel.setAutoPrint as a plain Boolean callback bound to the given view model.
 */
package id.positivity.app.feature.settings

import id.positivity.app.feature.printer.PrinterViewModel

fun printerAutoPrintAction(viewModel: PrinterViewModel): (Boolean) -> Unit = viewModel::setAutoPrint
