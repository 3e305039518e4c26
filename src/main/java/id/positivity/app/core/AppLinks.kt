package id.positivity.app.core

/**
 * Shared external URLs, kept in one place rather than in screens.
 */
object AppLinks {
    // Public registration page, opened outside the app.
    const val REGISTER = "https://www.sample-clinic.example/register"
}
