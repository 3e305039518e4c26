/*
 * Builds the business section of the settings list: an optional read-only notice, a title and the
 * business settings card. Edits, removals and saving call SettingsViewModel directly, while
 * picking a logo or QRIS image launches the launchers passed in, whose results are handled where
 * those launchers were registered.
 */
package id.positivity.app.feature.settings

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import id.positivity.app.ui.theme.Brand

/**
 * Both pickers are launched with an images-only photo picker request; canEdit is also passed
 * through to the card, not only used to show the notice.
 */
@Composable
fun settingsBusinessItem(
    canEdit: Boolean,
    state: SettingsUiState,
    logoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    viewModel: SettingsViewModel,
    qrisPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
): @Composable LazyItemScope.() -> Unit = {
    if (!canEdit) {
        // Shown only when canEdit is false, placed above the section title.
        Text(
            "Hanya lihat — hubungi owner/manager untuk mengubah.",
            color = Brand.warning,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    SectionTitle("Bisnis")
    BusinessSettingsCard(
        state = state,
        canEdit = canEdit,
        onPickLogo = { logoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
        onRemoveLogo = viewModel::removeLogo,
        onPickQris = { qrisPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
        onRemoveQris = viewModel::removeQris,
        onNameChange = viewModel::onBusinessNameChange,
        onTaxChange = viewModel::onTaxChange,
        onServiceChange = viewModel::onServiceChange,
        onFooterChange = viewModel::onReceiptFooterChange,
        onSave = viewModel::save,
    )
}
