/*
 * Returns the envelope's data, or throws with the server message when success is false or data is
 * null.
 */
@file:JvmName("AuthRepositoryKt")

package id.positivity.app.core.auth

import id.positivity.app.core.network.ApiEnvelope

fun <T> ApiEnvelope<T>.requireData(): T {
    if (!success || data == null) {
        throw IllegalStateException(message ?: "Permintaan gagal")
    }
    return data
}
