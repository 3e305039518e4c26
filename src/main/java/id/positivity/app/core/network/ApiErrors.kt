/*
 * Turns any Throwable into an Indonesian message for the cashier. HTTP errors prefer the server's
 * envelope message, translated when it matches a known English text, and otherwise fall back to a
 * per-status message. Connection and parsing errors get fixed texts, and anything else gets its
 * own message or the fallback.
 */
package id.positivity.app.core.network

import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/** Server sering pakai pesan bahasa Inggris — pemetaan ke copy kasir. */
private val knownMessages = mapOf(
    "Invalid username or password." to "Username atau password salah.",
    "Your account has been deactivated." to "Akun kamu sudah dinonaktifkan. Hubungi admin.",
    "Subscription inactive. Please contact administrator." to "Langganan cafe tidak aktif. Hubungi admin.",
    "Your branch is inactive. Please contact your administrator." to "Cabang kamu tidak aktif. Hubungi admin.",
)

/**
 * Ignores unknown keys so error bodies with extra fields still decode.
 */
private val json = Json { ignoreUnknownKeys = true }

fun Throwable.toUserMessage(fallback: String = "Terjadi kesalahan. Coba lagi."): String =
    when (this) {
        is HttpException -> {
            // Any failure reading the body becomes null and falls through to the status-code
            // messages.
            val raw = runCatching { response()?.errorBody()?.string() }.getOrNull()
            // Blank text and the generic 'Validation failed' are discarded, so a 422 carrying that
            // message ends at the fallback.
            val serverMessage = raw?.let {
                runCatching { json.decodeFromString<ApiEnvelope<Unit>>(it).message }.getOrNull()
            }?.takeIf { it.isNotBlank() && !it.equals("Validation failed", ignoreCase = true) }
            knownMessages[serverMessage]
                ?: serverMessage
                ?: when (code()) {
                    401 -> "Sesi kamu sudah berakhir. Silakan masuk lagi."
                    403 -> "Kamu tidak punya akses ke fitur ini."
                    404 -> "Data yang diminta tidak ditemukan."
                    in 500..599 -> "Server sedang bermasalah. Coba beberapa saat lagi."
                    else -> fallback
                }
        }
        is IOException -> "Tidak bisa terhubung ke server. Periksa koneksi internet."
        is SerializationException ->
            "Data pesanan dari server tidak lengkap. Tarik untuk muat ulang, atau hubungi admin jika tetap gagal."
        else -> knownMessages[message]
            ?: message.takeIf { !it.isNullOrBlank() && !it.contains("HTTP ", ignoreCase = true) }
            ?: fallback
    }
