package id.positivity.app.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.positivity.app.core.auth.AuthRepository
import id.positivity.app.core.network.UserDto
import id.positivity.app.core.network.toUserMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The session: restores the user from the stored token at start, then logs in and out.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // me() is null without a token or when the server refuses it; either way restoring ends.
            val user = auth.me()
            _state.update { it.copy(user = user, restoring = false) }
        }
    }

    fun onUsernameChange(value: String) = _state.update { it.copy(username = value, error = null) }

    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, error = null) }

    fun login(onSuccess: () -> Unit) {
        val snapshot = _state.value
        if (!snapshot.canSubmit) return
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            runCatching { auth.login(snapshot.username.trim(), snapshot.password) }
                .onSuccess { user ->
                    _state.update { it.copy(user = user, password = "", loading = false) }
                    onSuccess()
                }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.toUserMessage()) } }
        }
    }

    /** A profile or avatar change made elsewhere becomes the session's user. */
    fun applyUser(user: UserDto) = _state.update { it.copy(user = user) }

    // restoring stays false, so the splash does not come back after a logout.
    fun logout(onDone: () -> Unit) = endSession(onDone) { auth.logout() }

    fun logoutAll(onDone: () -> Unit) = endSession(onDone) { auth.logoutAll() }

    private fun endSession(onDone: () -> Unit, call: suspend () -> Unit) {
        viewModelScope.launch {
            call()
            _state.update { LoginUiState(restoring = false) }
            onDone()
        }
    }
}
