/*
 * Renders a full-screen settings page about where the navigation menu sits, with a fixed header
 * above a scrolling list whose contents depend on isTabletLayout(). On tablets the list holds a
 * single item whose content comes from NavAppearanceScreenSingletons. On other devices it shows an
 * info card built inline, followed by a second item from the same holder. The screen takes no
 * parameters and keeps no state of its own, so what it shows follows only from the layout check
 * made on each composition.
 */
package id.positivity.app.feature.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

@Composable
fun NavAppearanceScreen() {
    // This is read once per composition and used for both the subtitle and the list branch, so the
    // two always agree.
    val isTablet = isTabletLayout()
    // The background is applied before statusBarsPadding, so the body colour fills the area under
    // the status bar while the content starts below it.
    Column(
        modifier = Modifier.fillMaxSize().background(Brand.bodyBg).statusBarsPadding(),
    ) {
        // The header sits outside the LazyColumn, so it stays in place while the list scrolls.
        Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Tampilan navigasi",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            // The subtitle wording switches with isTablet and matches whichever list branch is
            // shown below.
            Text(
                if (isTablet) {
                    "Atur posisi menu untuk tablet ini saja. Tidak mengubah bisnis atau cabang."
                } else {
                    "Opsi ini hanya berlaku saat aplikasi dipakai di tablet."
                },
                color = Brand.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The 88.dp bottom padding is far larger than the 8.dp top, which leaves empty space after
        // the last item once the list is scrolled to the end.
        LazyColumn(
            contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 88.dp),
        ) {
            if (isTablet) {
                // Tablet branch: the list holds only this item, and its composable lambda is
                // passed straight in as the item content.
                item(content = NavAppearanceScreenSingletons.placementCardItem)
            } else {
                // Phone branch: the explanatory card is built inline here rather than taken from
                // the singletons holder.
                item {
                    Card(
                        colors = CardDefaults.cardColors(containerColor = Brand.cardBg),
                        shape = RoundedCornerShape(20.dp),
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A null contentDescription marks the icon as decorative; the
                                // heading text next to it carries the meaning.
                                Icon(Icons.Outlined.Info, contentDescription = null, tint = Brand.brandInk)
                                // The leading spaces in the string form the gap after the icon,
                                // because this Row sets no horizontal arrangement.
                                Text(
                                    "  Pengaturan posisi menu",
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                            Text(
                                "Posisi menu (bawah atau samping) hanya tersedia di tablet. Di HP selalu memakai menu bawah—bottom navigation.",
                                color = Brand.textSecondary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
                // This second phone item always follows the card.
                item(content = NavAppearanceScreenSingletons.tabletHintItem)
            }
        }
    }
}
