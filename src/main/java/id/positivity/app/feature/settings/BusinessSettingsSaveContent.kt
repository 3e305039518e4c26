/*
 * Supplies the business settings save button's content, swapping its text label for a small
 * spinner while a save is running.
 */
package id.positivity.app.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

/**
 * Returned as a RowScope lambda so a button can take it as content; the 20 dp spinner keeps the
 * row compact.
 */
@Composable
fun businessSettingsSaveContent(state: SettingsUiState): @Composable RowScope.() -> Unit = {
    if (state.saving) CircularProgressIndicator(Modifier.size(20.dp), color = Brand.surface, strokeWidth = 2.dp) else Text("Simpan pengaturan bisnis")
}
