package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** The server's answer to every call: `{success, message, data}`, errors included. */
@Serializable
data class ApiEnvelope<T>(
    val success: Boolean = false,
    val message: String? = null,
    val data: T? = null,
)
