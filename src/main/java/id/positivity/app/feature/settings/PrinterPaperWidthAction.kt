/*
 * Exposes PrinterViewModel.setPaperWidth as a String callback; the width arrives as text and is
 * not parsed here.
 */
package id.positivity.app.feature.settings

import id.positivity.app.feature.printer.PrinterViewModel

fun printerPaperWidthAction(viewModel: PrinterViewModel): (String) -> Unit = viewModel::setPaperWidth
