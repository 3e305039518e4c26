/*
 * Fills the "Detail akun" card with read-only account rows, turning missing role and branch values
 * into a dash.
 */
package id.positivity.app.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.positivity.app.core.network.UserDto
import id.positivity.app.feature.staff.formatLastLogin
import id.positivity.app.feature.staff.staffStatusLabel

@Composable
internal fun LazyItemScope.ProfileAccountDetailsItem(user: UserDto) {
    ProfileSectionCard(title = "Detail akun") {
        InfoRow(label = "Username", value = user.username)
        // Capitalises only the first letter of the role name ("kasir" becomes "Kasir"); a null
        // role, null name or blank result all show "—".
        InfoRow(label = "Role", value = user.role?.name?.replaceFirstChar { it.uppercase() }.orEmpty().ifBlank { "—" })
        InfoRow(label = "Cabang", value = user.branch?.name ?: "—")
        InfoRow(label = "Status", value = staffStatusLabel(user.status))
        InfoRow(label = "Login terakhir", value = formatLastLogin(user.last_login_at))
    }
}
