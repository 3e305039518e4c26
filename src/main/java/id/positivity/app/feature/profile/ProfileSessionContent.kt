/*
 * Draws the body of a session card: a row to log out of this device and a row to log out of all
 * devices, with a divider between them. It adds no surface or lazy item scope, so the caller
 * supplies the enclosing card. The first row calls the caller's onLogout directly. The second row
 * only calls viewModel.requestLogoutAllConfirm, which asks for confirmation instead of acting.
 * SessionRow draws both rows and uses the danger colour for the destructive one.
 */
package id.positivity.app.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.ui.theme.Brand

@Composable
internal fun ProfileSessionCardContent(
    onLogout: () -> Unit,
    viewModel: ProfileViewModel
) {
    SessionRow(
        title = "Keluar",
        description = "Keluar dari perangkat ini",
        icon = Icons.AutoMirrored.Filled.Logout,
        dangerous = false,
        onClick = onLogout
    )
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = Brand.level2)
    // This row acts only after confirmation, while the single-device logout above runs
    // immediately.
    SessionRow(
        title = "Keluar semua perangkat",
        description = "Cabut semua sesi aktif",
        icon = Icons.AutoMirrored.Filled.Logout,
        dangerous = true,
        onClick = viewModel::requestLogoutAllConfirm
    )
}

@Composable
private fun SessionRow(title: String, description: String, icon: ImageVector, dangerous: Boolean, onClick: () -> Unit) {
    // One tint colours both the icon and the title, while the description keeps the tertiary
    // colour in both modes.
    val tint = if (dangerous) Brand.danger else Brand.textPrimary
    // clickable comes before padding, so the 10dp vertical padding counts as part of the tap area.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(20.dp), tint = tint)
        Spacer(Modifier.width(14.dp))
        // There is no weight here because nothing follows the text in this row.
        Column {
            Text(title, color = tint, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
            Text(description, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
        }
    }
}
