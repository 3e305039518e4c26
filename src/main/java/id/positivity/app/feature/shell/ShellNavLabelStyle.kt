package id.positivity.app.feature.shell

/** Layout label di setiap tombol bilah navigasi. */
enum class ShellNavLabelStyle {
    Compact,
    Stacked,
}
