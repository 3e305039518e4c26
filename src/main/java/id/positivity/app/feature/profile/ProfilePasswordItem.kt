package id.positivity.app.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.ProfilePasswordItem(viewModel: ProfileViewModel) {
    // Tapping only asks the view model to open the password sheet. Nothing is changed from this
    // row.
    ActionRow(
        icon = Icons.Default.Lock,
        title = "Ubah kata sandi",
        description = "Perbarui kata sandi akun",
        onClick = viewModel::openPasswordSheet
    )
}
