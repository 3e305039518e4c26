/*
 * Shows the change-password entry as a single tappable card in a lazy list. ProfilePasswordItem
 * fixes the lock icon and the texts and routes the tap to viewModel.openPasswordSheet. The private
 * ActionRow draws the card: icon, text column and trailing chevron, with the whole row clickable.
 */
package id.positivity.app.feature.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.positivity.app.ui.theme.Brand

@Composable
internal fun LazyItemScope.ProfilePasswordItem(viewModel: ProfileViewModel) {
    ActionRow(
        icon = Icons.Default.Lock,
        title = "Ubah kata sandi",
        description = "Perbarui kata sandi akun",
        onClick = viewModel::openPasswordSheet
    )
}

/** A tappable card on its own: icon, title, description and a chevron. */
@Composable
private fun ActionRow(icon: ImageVector, title: String, description: String, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Brand.surface,
        border = BorderStroke(1.dp, Brand.level2),
    ) {
        // clickable comes before padding, so the 16dp padding belongs to the touch target and the
        // ripple fills the card's full width.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The null content description marks the icon as decorative, and the title text
            // carries the meaning for accessibility.
            Icon(icon, null, Modifier.size(22.dp), tint = Brand.forest)
            Spacer(Modifier.width(14.dp))
            // weight(1f) makes the text take all remaining width, so the chevron stays at the
            // right edge whatever the text length.
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                Text(description, style = MaterialTheme.typography.bodySmall, color = Brand.textTertiary)
            }
            // The auto-mirrored arrow flips direction in right-to-left layouts and still points
            // toward the content.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = Brand.textTertiary)
        }
    }
}
