/*
 * Picks the app's top-level screen from the login view model's state. A splash screen shows until
 * it reports finishing and the login restore has ended. After that, a navigation host starts at
 * the shell route when a user is present, or at the login route otherwise. Login and logout move
 * between the two routes and pop the previous one from the back stack.
 */
package id.positivity.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import id.positivity.app.feature.auth.LoginScreen
import id.positivity.app.feature.auth.LoginViewModel
import id.positivity.app.feature.shell.MainShell
import id.positivity.app.ui.splash.SplashScreen

@Composable
fun PositivityRoot(model: LoginViewModel = hiltViewModel()) {
    val state by model.state.collectAsStateWithLifecycle()
    // Splash selalu tayang dulu sebelum alur login/aplikasi:
    // menunggu restore status login SELESAI juga
    // baru melanjutkan.
    var splashFinished by remember { mutableStateOf(false) }
    // Both conditions must clear. If the splash finishes while state.restoring is still true, the
    // splash stays up. The early return also means the nav controller is created only after the
    // splash ends.
    val showSplash = !splashFinished || state.restoring
    if (showSplash) {
        SplashScreen(onFinished = { splashFinished = true })
        return
    }
    val navController = rememberNavController()
    // A non-null user selects the shell start destination, and null selects login.
    val loggedIn = state.user != null
    // key() memaksa NavHost dibangun ulang total jika status login berubah
    // (login sukses -> /shell, logout -> /login).
    key(loggedIn) {
        NavHost(
            navController = navController,
            startDestination = if (loggedIn) "shell" else "login",
        ) {
            composable("login") {
                // The login callback navigates to shell and pops login inclusively, so pressing
                // back cannot return to the login form.
                LoginScreen(
                    state = state,
                    onUsernameChange = model::onUsernameChange,
                    onPasswordChange = model::onPasswordChange,
                    onLogin = {
                        model.login { navController.navigate("shell") { popUpTo("login") { inclusive = true } } }
                    },
                )
            }
            composable("shell") {
                // Shared by logout and logout-all, and handed to the view model as their callback.
                // It replaces shell with login on the back stack.
                val goLogin = {
                    navController.navigate("login") { popUpTo("shell") { inclusive = true } }
                }
                MainShell(
                    user = state.user,
                    onUserUpdated = model::applyUser,
                    onLogout = { model.logout(goLogin) },
                    onLogoutAll = { model.logoutAll(goLogin) },
                )
            }
        }
    }
}
