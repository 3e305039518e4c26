/*
 * Holds an identified, labelled group of ShellNavItem entries.
 */
package id.positivity.app.feature.shell

data class ShellNavGroup(
    val id: String,
    val label: String,
    val items: List<ShellNavItem>,
)
