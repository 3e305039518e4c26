/*
 * Shows a user's round avatar: the remote image when a URL is present, otherwise their initials on
 * a brand-coloured circle.
 */
package id.positivity.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.dashboard.userInitials
import id.positivity.app.ui.theme.Brand

@Composable
fun UserAvatar(
    user: UserDto,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier,
    avatarUrl: String? = null,
) {
    // An explicit avatarUrl wins whenever it is non-null, so a blank one hides user.avatar_url and
    // falls through to the initials.
    val url = avatarUrl ?: user.avatar_url
    // Both branches share this size and circle clip, so the image and the fallback take the same
    // footprint.
    val base = modifier.size(size).clip(CircleShape)
    // Null, empty and whitespace-only URLs all take the initials branch.
    if (!url.isNullOrBlank()) {
        // Crop fills the whole circle, trimming non-square photos.
        AsyncImage(
            model = url,
            contentDescription = user.name,
            modifier = base,
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier = base.background(Brand.forest),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = userInitials(user.name),
                color = Brand.surface,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
