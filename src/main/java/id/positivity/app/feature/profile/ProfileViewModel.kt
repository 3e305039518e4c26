package id.positivity.app.feature.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.network.UserDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: ProfileRepository
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    /**
     * A null user is ignored and leaves the current fields untouched; a non-null one replaces any
     * edits and drops the avatar preview.
     */
    fun bindUser(user: UserDto?) {
        if (user == null) return
        _state.update {
            it.copy(
                name = user.name,
                email = user.email.orEmpty(),
                phone = user.phone.orEmpty(),
                avatarPreviewUri = null
            )
        }
    }

    fun openEditSheet() {
        _state.update { it.copy(showEditSheet = true) }
    }

    fun dismissEditSheet() {
        _state.update { it.copy(showEditSheet = false) }
    }

    fun openPasswordSheet() {
        _state.update { it.copy(showPasswordSheet = true) }
    }

    fun dismissPasswordSheet() {
        _state.update { it.copy(showPasswordSheet = false) }
    }

    fun onNameChange(value: String) = _state.update { it.copy(name = value) }
    fun onEmailChange(value: String) = _state.update { it.copy(email = value) }
    fun onPhoneChange(value: String) = _state.update { it.copy(phone = value) }

    fun onAvatarPicked(uri: Uri, onUserUpdated: (UserDto) -> Unit) {
        viewModelScope.launch {
            // Clears any earlier message so a stale one is not shown alongside the spinner.
            _state.update { it.copy(isUploadingAvatar = true, statusMessage = null) }
            runCatching { repository.uploadAvatar(uri) }
                .onSuccess { user ->
                    _state.update { it.copy(avatarPreviewUri = null, isUploadingAvatar = false) }
                    // The busy flag is already false when the caller receives the updated user.
                    onUserUpdated(user)
                    _state.update { it.copy(statusMessage = "Foto profil diperbarui.") }
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(
                            avatarPreviewUri = null,
                            isUploadingAvatar = false,
                            statusMessage = repository.mapError(err)
                        )
                    }
                }
        }
    }

    fun removeAvatar(onUserUpdated: (UserDto) -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(isUploadingAvatar = true, statusMessage = null) }
            runCatching { repository.removeAvatar() }
                .onSuccess { user ->
                    _state.update { it.copy(avatarPreviewUri = null, isUploadingAvatar = false) }
                    onUserUpdated(user)
                    _state.update { it.copy(statusMessage = "Foto profil dihapus.") }
                }
                .onFailure { err ->
                    _state.update {
                        // Unlike a failed upload, a failed removal leaves avatarPreviewUri as it
                        // was.
                        it.copy(isUploadingAvatar = false, statusMessage = repository.mapError(err))
                    }
                }
        }
    }

    fun saveProfile(onUserUpdated: (UserDto) -> Unit) {
        // Snapshot taken before launch, so edits made while the request runs are not sent and get
        // replaced by the server values on success.
        val current = _state.value
        // Only the name is required; email and phone may be empty.
        if (current.name.isBlank()) {
            _state.update { it.copy(statusMessage = "Nama wajib diisi.") }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(isSavingProfile = true, statusMessage = null) }
            runCatching {
                repository.updateProfile(current.name, current.email, current.phone)
            }
                .onSuccess { user ->
                    _state.update {
                        // Fields are overwritten with what the server returned, so a null email or
                        // phone becomes an empty string.
                        it.copy(
                            isSavingProfile = false,
                            showEditSheet = false,
                            name = user.name,
                            email = user.email.orEmpty(),
                            phone = user.phone.orEmpty()
                        )
                    }
                    onUserUpdated(user)
                    // The success message is set only after onUserUpdated returns, in a separate
                    // update from clearing the busy flag.
                    _state.update { it.copy(statusMessage = "Profil berhasil disimpan.") }
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(isSavingProfile = false, statusMessage = repository.mapError(err))
                    }
                }
        }
    }

    fun changePassword(current: String, password: String, confirmation: String, onSuccess: () -> Unit) {
        // Length is checked before the match, so a short password reports the length rule even if
        // the confirmation differs.
        if (password.length < 8) {
            _state.update { it.copy(statusMessage = "Kata sandi baru minimal 8 karakter.") }
            return
        }
        if (password != confirmation) {
            _state.update { it.copy(statusMessage = "Konfirmasi kata sandi tidak cocok.") }
            return
        }

        // Validation above runs synchronously; only passing input reaches the repository, with the
        // confirmation sent as well.
        viewModelScope.launch {
            _state.update { it.copy(isChangingPassword = true, statusMessage = null) }
            runCatching { repository.changePassword(current, password, confirmation) }
                .onSuccess {
                    _state.update {
                        it.copy(
                            isChangingPassword = false,
                            showPasswordSheet = false,
                            statusMessage = "Kata sandi berhasil diubah."
                        )
                    }
                    onSuccess()
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(isChangingPassword = false, statusMessage = repository.mapError(err))
                    }
                }
        }
    }

    fun requestLogoutAllConfirm() {
        _state.update { it.copy(showLogoutAllConfirm = true) }
    }

    fun dismissLogoutAllConfirm() {
        _state.update { it.copy(showLogoutAllConfirm = false) }
    }

    fun dismissMessage() {
        _state.update { it.copy(statusMessage = null) }
    }
}
