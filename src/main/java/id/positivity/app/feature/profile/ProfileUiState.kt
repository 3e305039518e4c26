/*
 * Profile screen state: contact fields, avatar preview, busy flags, which sheet or confirmation is
 * open, and a message.
 */
package id.positivity.app.feature.profile

data class ProfileUiState(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val avatarPreview: String? = null,
    val avatarUploading: Boolean = false,
    val savingProfile: Boolean = false,
    val changingPassword: Boolean = false,
    val editSheetOpen: Boolean = false,
    val passwordSheetOpen: Boolean = false,
    val logoutAllConfirm: Boolean = false,
    val actionMessage: String? = null,
)
