/*
 * Exposes PrinterViewModel.testPrint as a no-argument callback bound to the given view model.
 */
package id.positivity.app.feature.settings

import id.positivity.app.feature.printer.PrinterViewModel

fun printerTestPrintAction(viewModel: PrinterViewModel): () -> Unit = viewModel::testPrint
