package id.positivity.app.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * "Sesi" card item of the profile list, holding the logout actions.
 */
class ProfileSessionItem(
    private val onLogout: () -> Unit,
    private val viewModel: ProfileViewModel,
) {
    /**
     * Content is an extension on LazyItemScope, so it can only be called inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        ProfileSectionCard(title = "Sesi") {
            ProfileSessionCardContent(onLogout = onLogout, viewModel = viewModel)
        }
    }
}
