/*
 * Wraps the business-profile and app-settings APIs for one branch, turning each envelope response
 * into its data or an IllegalStateException that carries the server message or a fixed fallback
 * text. Reads and deletes are single calls. Saving branding calls the profile endpoint and then
 * the settings endpoint in turn. Image uploads read the chosen content URI through the application
 * context's ContentResolver and send it as a multipart part.
 */
package id.positivity.app.feature.settings

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import id.positivity.app.core.network.ApiEnvelope
import id.positivity.app.core.network.AppSettingsApi
import id.positivity.app.core.network.AppSettingsDto
import id.positivity.app.core.network.BusinessProfileApi
import id.positivity.app.core.network.BusinessProfileDto
import id.positivity.app.core.network.DeleteBusinessAssetBody
import id.positivity.app.core.network.PercentageSettingDto
import id.positivity.app.core.network.ReceiptSettingsDto
import id.positivity.app.core.network.UpdateAppSettingsBody
import id.positivity.app.core.network.UpdateBusinessProfileBody
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Aggregates the business profile + app settings reads/writes. A branded save
 * (name/logo) hits the business-profile endpoint, while tax/service/receipt
 * footer hit the app-settings endpoint — both returned so callers refresh both.
 */
@Singleton
class SettingsRepository @Inject constructor(
    private val profileApi: BusinessProfileApi,
    private val settingsApi: AppSettingsApi,
    @ApplicationContext private val context: Context,
) {

    suspend fun loadProfile(branchId: Long?): BusinessProfileDto =
        profileApi.show(branchId).unwrap("Profil bisnis gagal dimuat")

    suspend fun loadSettings(branchId: Long?): AppSettingsDto =
        settingsApi.show(branchId).unwrap("Pengaturan gagal dimuat")

    /**
     * Saves branding (name + optional logo) and calculations + receipt footer in
     * two calls. Logo changes upload multipart; a name-only change stays JSON.
     */
    suspend fun saveBranding(
        branchId: Long?,
        businessName: String,
        tax: Double,
        serviceCharge: Double,
        receiptFooter: String?,
        logoUri: Uri?,
    ): Pair<BusinessProfileDto, AppSettingsDto> {
        // This call runs first, so if it throws, the settings update is never sent; if the
        // settings call fails afterwards, the profile change is already stored.
        val profile = if (logoUri != null) {
            profileApi.updateMultipart(
                fields = buildProfileFields(branchId, businessName),
                logo = uriToImagePart(logoUri, "logo"),
            ).unwrap("Gagal menyimpan profil")
        } else {
            profileApi.update(UpdateBusinessProfileBody(business_name = businessName.trim(), branch_id = branchId))
                .unwrap("Gagal menyimpan profil")
        }
        // The footer is trimmed and a blank footer becomes null, so "  " sends null and " Thanks "
        // sends "Thanks". The branchId goes both in the body and as a separate argument.
        val settings = settingsApi.update(
            UpdateAppSettingsBody(
                tax = PercentageSettingDto(tax),
                service_charge = PercentageSettingDto(serviceCharge),
                receipt = ReceiptSettingsDto(receiptFooter?.trim()?.ifBlank { null }),
                branch_id = branchId,
            ),
            branchId,
        ).unwrap("Gagal menyimpan pengaturan")
        return profile to settings
    }

    suspend fun removeLogo(branchId: Long?): BusinessProfileDto =
        profileApi.deleteAsset(DeleteBusinessAssetBody(type = "logo", branch_id = branchId))
            .unwrap("Gagal menghapus logo")

    /**
     * The branch id is sent as a text/plain part; with a null branchId this argument is null.
     */
    suspend fun uploadQris(branchId: Long?, uri: Uri): AppSettingsDto =
        settingsApi.uploadQris(
            qris_image = uriToImagePart(uri, "qris_image"),
            branchId = branchId?.toString()?.toRequestBody("text/plain".toMediaTypeOrNull()),
        ).unwrap("Gagal mengunggah QRIS")

    suspend fun removeQris(branchId: Long?): AppSettingsDto =
        settingsApi.deleteQris(branchId).unwrap("Gagal menghapus QRIS")

    private fun buildProfileFields(branchId: Long?, businessName: String): Map<String, RequestBody> {
        val fields = mutableMapOf<String, RequestBody>(
            "business_name" to businessName.trim().toRequestBody("text/plain".toMediaTypeOrNull()),
        )
        // With no branch, the multipart form carries only business_name.
        if (branchId != null) {
            fields["branch_id"] = branchId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }
        return fields
    }

    /**
     * Reads an image from a content [uri] into a multipart part.
     * [fieldName] is the part name the backend expects.
     */
    private fun uriToImagePart(uri: Uri, fieldName: String): MultipartBody.Part {
        val resolver: ContentResolver = context.contentResolver
        // The content type falls back to image/jpeg when the resolver cannot report one.
        val mime = resolver.getType(uri) ?: "image/jpeg"
        // The whole image is read into memory. If openInputStream returns null, the !! throws
        // NullPointerException rather than the envelope error.
        val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
        val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
        // The file extension comes from the MIME subtype: "image/png" gives "upload.png", and a
        // type with no slash gives "upload.jpg".
        return MultipartBody.Part.createFormData(fieldName, "upload.${mime.substringAfter('/', "jpg")}", body)
    }

    /**
     * Any envelope with null data throws, even if the server reported success. The server message
     * takes priority over the fallback text.
     */
    private fun <T> ApiEnvelope<T>.unwrap(fallback: String): T =
        data ?: throw IllegalStateException(message ?: fallback)
}
