/*
 * Renders the profile header card inside a lazy list item: avatar, name, handle, role and the
 * change and remove photo buttons. ProfileIdentityItem turns the screen state, the picker launcher
 * and the view model into plain callbacks, and the private IdentitySection only draws with them.
 * Tapping the avatar or "Ganti foto" opens the system photo picker for images. "Hapus foto" calls
 * viewModel.removeAvatar with onUserUpdated, so the caller receives the changed user. While
 * state.avatarUploading is true, all photo actions are disabled.
 */
package id.positivity.app.feature.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.UserDto
import id.positivity.app.ui.components.UserAvatar
import id.positivity.app.ui.theme.Brand

@Composable
internal fun LazyItemScope.ProfileIdentityItem(
    user: UserDto,
    state: ProfileUiState,
    avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    viewModel: ProfileViewModel,
    onUserUpdated: (UserDto) -> Unit
) {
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

/** Avatar, name, username and role; the photo actions are off while an upload or removal runs. */
@Composable
private fun IdentitySection(
    user: UserDto,
    isUploadingAvatar: Boolean,
    onAvatarClick: () -> Unit,
    onRemoveAvatar: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(contentAlignment = Alignment.Center) {
                // The avatar itself is a second tap target for the picker, disabled under the same
                // flag as the "Ganti foto" button.
                UserAvatar(user, 88.dp, Modifier.clickable(enabled = !isUploadingAvatar, onClick = onAvatarClick))
                // The Box centres the spinner on top of the avatar instead of placing it beside
                // it.
                if (isUploadingAvatar) CircularProgressIndicator(Modifier.size(40.dp), strokeWidth = 3.dp)
            }
            Text(user.name, Modifier.padding(top = 12.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("@${user.username}", style = MaterialTheme.typography.bodySmall, color = Brand.textSecondary)
            // When the role or its name is null, this line is left out entirely rather than
            // showing the dash used in the details card.
            user.role?.name?.let { Text(it, style = MaterialTheme.typography.labelMedium, color = Brand.accentDeep) }
            Row {
                TextButton(onClick = onAvatarClick, enabled = !isUploadingAvatar) { Text("Ganti foto") }
                // The remove button appears only when an avatar URL exists, so there is nothing to
                // remove otherwise.
                if (user.avatar_url != null) {
                    TextButton(onClick = onRemoveAvatar, enabled = !isUploadingAvatar) { Text("Hapus foto", color = Brand.danger) }
                }
            }
        }
    }
}
