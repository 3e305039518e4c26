/*
 * Exposes PrinterViewModel.refresh as a no-argument callback bound to the given view model.
 */
package id.positivity.app.feature.settings

import id.positivity.app.feature.printer.PrinterViewModel

fun printerRefreshAction(viewModel: PrinterViewModel): () -> Unit = viewModel::refresh
