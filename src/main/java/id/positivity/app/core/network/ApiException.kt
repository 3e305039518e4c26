/*
 * Carries a numeric status code alongside the exception's message.
 */
package id.positivity.app.core.network

class ApiException(
    val statusCode: Int,
    override val message: String,
) : Exception(message)
