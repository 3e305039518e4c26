/*
 * Sends profile edits, avatar uploads and removals, and password changes through AuthApi, and
 * turns each response envelope into a result or an exception. Profile and avatar calls go through
 * unwrap, which returns the envelope's data or throws. changePassword checks the success flag
 * instead. Avatar uploads first check the content URI's MIME type and size through the application
 * ContentResolver, then read the bytes again to build a multipart part. mapError turns any thrown
 * error into a user-facing string.
 */
package id.positivity.app.feature.profile

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import id.positivity.app.core.network.ApiEnvelope
import id.positivity.app.core.network.AuthApi
import id.positivity.app.core.network.ChangePasswordBody
import id.positivity.app.core.network.UpdateProfileBody
import id.positivity.app.core.network.UserDto
import id.positivity.app.core.network.toUserMessage
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class ProfileRepository @Inject constructor(
    private val api: AuthApi,
    @ApplicationContext private val context: Context,
) {
    suspend fun updateProfile(
        name: String,
        email: String?,
        phone: String?,
    ): UserDto {
        // Blank or whitespace-only email and phone become null, so "  " is sent as null rather
        // than an empty string, while name is only trimmed.
        val body = UpdateProfileBody(
            name = name.trim(),
            email = email?.trim()?.takeIf { it.isNotBlank() },
            phone = phone?.trim()?.takeIf { it.isNotBlank() },
        )
        return unwrap(api.updateProfile(body), "Gagal menyimpan profil")
    }

    suspend fun uploadAvatar(uri: Uri): UserDto {
        validateImageUri(uri)
        val filePart = uriToAvatarPart(uri)
        // No text fields are sent, so the multipart request carries only the file part.
        val emptyFields = emptyMap<String, RequestBody>()
        return unwrap(
            api.updateProfileMultipart(emptyFields, filePart),
            "Gagal mengunggah foto profil",
        )
    }

    suspend fun removeAvatar(): UserDto =
        unwrap(api.deleteProfileAvatar(), "Gagal menghapus foto profil")

    suspend fun changePassword(
        currentPassword: String,
        password: String,
        confirmation: String,
    ) {
        val response = api.changePassword(
            ChangePasswordBody(
                currentPassword,
                password,
                confirmation,
            ),
        )
        if (!response.success) {
            throw IllegalStateException(response.message ?: "Gagal mengubah kata sandi")
        }
    }

    fun mapError(error: Throwable): String =
        error.toUserMessage("Terjadi kesalahan. Coba lagi.")

    /**
     * A null data field throws IllegalStateException with the server message, or with the fallback
     * when the message is also null.
     */
    private fun <T> unwrap(response: ApiEnvelope<T>, fallback: String): T {
        return response.data ?: error(response.message ?: fallback)
    }

    private fun validateImageUri(uri: Uri) {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri)?.lowercase()
        // The check uses the lowercased resolver type, so a URI with no known type fails with
        // IllegalArgumentException.
        require(mime != null && mime in ALLOWED_AVATAR_MIME) {
            "Gunakan PNG, JPG, WEBP, atau GIF."
        }

        // The size is found by reading the whole stream. The limit is inclusive, so exactly
        // 2,097,152 bytes passes.
        val size = resolver.openInputStream(uri)?.use { stream ->
            stream.readBytes().size
        } ?: 0
        require(size <= MAX_AVATAR_BYTES) {
            "Ukuran file maksimal 2 MB."
        }
    }

    private fun uriToAvatarPart(uri: Uri): MultipartBody.Part {
        val resolver = context.contentResolver
        // When the resolver reports no type, the part falls back to image/jpeg.
        val mimeType = resolver.getType(uri) ?: "image/jpeg"
        val bytes = resolver.openInputStream(uri)!!.use(InputStream::readBytes)
        require(bytes.size <= MAX_AVATAR_BYTES) {
            "Ukuran file maksimal 2 MB."
        }
        val mediaType = mimeType.toMediaTypeOrNull()
        val body = bytes.toRequestBody(mediaType)
        return MultipartBody.Part.createFormData(
            name = "avatar",
            filename = "avatar.${mimeType.substringAfter('/', "jpg")}",
            body = body,
        )
    }

    companion object {
        /**
         * 2 * 1024 * 1024 = 2,097,152 bytes, shared by both size checks.
         */
        private const val MAX_AVATAR_BYTES = 2 * 1024 * 1024
        private val ALLOWED_AVATAR_MIME = setOf(
            "image/png",
            "image/jpeg",
            "image/webp",
            "image/gif",
        )
    }
}
