/*
 * Shows the "Informasi profil" card with name, email and phone, plus a button that asks the view
 * model to open the edit sheet. This card only reads the user and holds no edit state of its own.
 */
package id.positivity.app.feature.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.positivity.app.core.network.UserDto

@Composable
internal fun LazyItemScope.ProfileInfoItem(user: UserDto, viewModel: ProfileViewModel) {
    ProfileSectionCard(title = "Informasi profil") {
        InfoRow(label = "Nama", value = user.name)
        // takeIf turns a blank string into null, so both a missing email and a whitespace-only one
        // such as " " show "—".
        InfoRow(label = "Email", value = user.email?.takeIf { it.isNotBlank() } ?: "—")
        InfoRow(label = "Telepon", value = user.phone?.takeIf { it.isNotBlank() } ?: "—")
        Spacer(modifier = Modifier.height(8.dp))
        // The tap only calls viewModel.openEditSheet, and whatever opens the sheet reacts to the
        // view model's state.
        OutlinedButton(
            onClick = viewModel::openEditSheet,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) { Text("Ubah profil") }
    }
}
