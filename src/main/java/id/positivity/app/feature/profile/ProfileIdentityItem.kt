package id.positivity.app.feature.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.positivity.app.core.network.UserDto

@Composable
private fun LazyItemScope.ProfileIdentityItem(
    user: UserDto,
    state: ProfileUiState,
    avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    viewModel: ProfileViewModel,
    onUserUpdated: (UserDto) -> Unit
) {
    // Both callbacks are remembered against their inputs, so they are rebuilt only when the
    // launcher, view model or onUserUpdated changes. The picker is limited to images only.
    IdentitySection(
        user = user,
        isUploadingAvatar = state.avatarUploading,
        onAvatarClick = remember(avatarPicker) {
            { avatarPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
        },
        onRemoveAvatar = remember(viewModel, onUserUpdated) {
            { viewModel.removeAvatar(onUserUpdated) }
        }
    )
}
