/*
 * Holds the profile screen's state in one StateFlow and changes it only by copying the current
 * ProfileUiState. Each remote action (avatar upload, avatar removal, profile save, password
 * change) follows the same order: set its busy flag and clear the message, call the repository
 * inside runCatching, then clear the flag and show either a fixed success message or the text from
 * repository.mapError. Callers pass callbacks that get the returned user, so the user can be
 * refreshed outside this class. The remaining methods only toggle sheet, confirm or message
 * fields.
 */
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

    /**
     * _state is the only writable copy; state exposes it read-only, so only this class can change
     * it.
     */
    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    /**
     * A null user leaves the state as it is. Otherwise any unsaved edits are replaced,
     * avatarPreview is reset, and a null email or phone becomes an empty string.
     */
    fun bindUser(user: UserDto?) {
        if (user == null) return
        _state.update {
            it.copy(
                name = user.name,
                email = user.email.orEmpty(),
                phone = user.phone.orEmpty(),
                avatarPreview = null
            )
        }
    }

    fun openEditSheet() {
        _state.update { it.copy(editSheetOpen = true) }
    }

    fun dismissEditSheet() {
        _state.update { it.copy(editSheetOpen = false) }
    }

    fun openPasswordSheet() {
        _state.update { it.copy(passwordSheetOpen = true) }
    }

    fun dismissPasswordSheet() {
        _state.update { it.copy(passwordSheetOpen = false) }
    }

    /**
     * These edits stay local; nothing reaches the repository until saveProfile.
     */
    fun onNameChange(value: String) = _state.update { it.copy(name = value) }
    fun onEmailChange(value: String) = _state.update { it.copy(email = value) }
    fun onPhoneChange(value: String) = _state.update { it.copy(phone = value) }

    fun onAvatarPicked(uri: Uri, onUserUpdated: (UserDto) -> Unit) {
        viewModelScope.launch {
            // The old message is cleared first, so it does not stay visible during the upload.
            _state.update { it.copy(avatarUploading = true, actionMessage = null) }
            runCatching { repository.uploadAvatar(uri) }
                .onSuccess { user ->
                    _state.update { it.copy(avatarPreview = null, avatarUploading = false) }
                    // The callback runs after avatarUploading is cleared but before the success
                    // message is set.
                    onUserUpdated(user)
                    _state.update { it.copy(actionMessage = "Foto profil diperbarui.") }
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(
                            avatarPreview = null,
                            avatarUploading = false,
                            actionMessage = repository.mapError(err)
                        )
                    }
                }
        }
    }

    /**
     * Same sequence as onAvatarPicked, except for the failure branch below.
     */
    fun removeAvatar(onUserUpdated: (UserDto) -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(avatarUploading = true, actionMessage = null) }
            runCatching { repository.removeAvatar() }
                .onSuccess { user ->
                    _state.update { it.copy(avatarPreview = null, avatarUploading = false) }
                    onUserUpdated(user)
                    _state.update { it.copy(actionMessage = "Foto profil dihapus.") }
                }
                .onFailure { err ->
                    _state.update {
                        // Unlike a failed upload, a failed removal leaves avatarPreview as it
                        // was.
                        it.copy(avatarUploading = false, actionMessage = repository.mapError(err))
                    }
                }
        }
    }

    fun saveProfile(onUserUpdated: (UserDto) -> Unit) {
        // The fields are read once, before launching. Edits made while the request runs are not
        // sent, and on success they are overwritten by the user the server returns.
        val current = _state.value
        // A name such as "   " counts as blank. It is rejected before any coroutine starts, so
        // savingProfile never turns on.
        if (current.name.isBlank()) {
            _state.update { it.copy(actionMessage = "Nama wajib diisi.") }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(savingProfile = true, actionMessage = null) }
            runCatching {
                repository.updateProfile(current.name, current.email, current.phone)
            }
                .onSuccess { user ->
                    _state.update {
                        // The edit sheet closes only on success. On failure it stays open with the
                        // edits kept.
                        it.copy(
                            savingProfile = false,
                            editSheetOpen = false,
                            name = user.name,
                            email = user.email.orEmpty(),
                            phone = user.phone.orEmpty()
                        )
                    }
                    onUserUpdated(user)
                    _state.update { it.copy(actionMessage = "Profil berhasil disimpan.") }
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(savingProfile = false, actionMessage = repository.mapError(err))
                    }
                }
        }
    }

    fun changePassword(current: String, password: String, confirmation: String, onSuccess: () -> Unit) {
        // The checks run in order, so a 5-character password that also fails to match its
        // confirmation reports only the length message. Exactly 8 characters passes.
        if (password.length < 8) {
            _state.update { it.copy(actionMessage = "Kata sandi baru minimal 8 karakter.") }
            return
        }
        if (password != confirmation) {
            _state.update { it.copy(actionMessage = "Konfirmasi kata sandi tidak cocok.") }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(changingPassword = true, actionMessage = null) }
            // The confirmation is sent to the repository as well, even though it was already
            // checked to match.
            runCatching { repository.changePassword(current, password, confirmation) }
                .onSuccess {
                    _state.update {
                        it.copy(
                            changingPassword = false,
                            passwordSheetOpen = false,
                            actionMessage = "Kata sandi berhasil diubah."
                        )
                    }
                    // onSuccess runs after the sheet is closed and the success message is set.
                    onSuccess()
                }
                .onFailure { err ->
                    _state.update {
                        it.copy(changingPassword = false, actionMessage = repository.mapError(err))
                    }
                }
        }
    }

    /**
     * Only raises the flag; no logout happens in this class.
     */
    fun requestLogoutAllConfirm() {
        _state.update { it.copy(logoutAllConfirm = true) }
    }

    fun dismissLogoutAllConfirm() {
        _state.update { it.copy(logoutAllConfirm = false) }
    }

    fun dismissMessage() {
        _state.update { it.copy(actionMessage = null) }
    }
}
