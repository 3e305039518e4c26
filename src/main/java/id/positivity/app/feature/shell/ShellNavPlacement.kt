package id.positivity.app.feature.shell

/**
 * Posisi bilah navigasi utama di layar:
 * - [LeftRail] — rail di sisi kiri
 * - [BottomBar] — bar bawah
 * - [RightRail] — rail di sisi kanan
 */
enum class ShellNavPlacement(val storageKey: String, val label: String) {
    /**
     * fromKey matches on storageKey, so renaming a key stops stored values from being found.
     */
    LeftRail("left", "Kiri"),
    BottomBar("bottom", "Bawah"),
    RightRail("right", "Kanan"),
    ;

    companion object {
        /**
         * Returns null for a null or unknown key, and the caller picks the fallback.
         */
        fun fromKey(key: String?): ShellNavPlacement? =
            entries.firstOrNull { it.storageKey == key }
    }
}
