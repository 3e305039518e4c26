package id.positivity.app.feature.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.positivity.app.ui.theme.Brand

@Composable
private fun ProfileSessionContent(        viewModel: ProfileViewModel,
        onLogout: () -> Unit
) {
    // Plain styling, since this signs out only the current device and calls onLogout directly.
    SessionRow(
        title = "Keluar",
        description = "Keluar dari perangkat ini",
        icon = Icons.AutoMirrored.Filled.Logout,
        dangerous = false,
        onClick = onLogout
    )
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = Brand.level2)
    // This does not sign out directly. It asks the view model to show a confirmation first.
    SessionRow(
        title = "Keluar semua perangkat",
        description = "Cabut semua sesi aktif",
        icon = Icons.AutoMirrored.Filled.Logout,
        dangerous = true,
        onClick = viewModel::requestLogoutAllConfirm
    )
}
