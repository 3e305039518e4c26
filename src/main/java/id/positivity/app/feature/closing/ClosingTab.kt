/*
 * Lists the two closing tabs, Daily and Monthly, in declared order.
 */
package id.positivity.app.feature.closing

enum class ClosingTab { Daily, Monthly }
