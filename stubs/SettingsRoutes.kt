// Stands in for the app's REST server: BusinessProfileApi and AppSettingsApi for the one branch (business
// name and logo, tax and service percentages, receipt footer, QRIS image). Anyone signed in may read them;
// changes need settings.manage. Uploaded images are kept in the store's files and served at their URL.
package id.positivity.stubs

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun StubServer.settingsRoutes() {
    /** The branch asked for (query, JSON or form field), which must be the store's; none means the first. */
    fun StubRequest.branchId(): Long {
        val id = q("branch_id")?.toLongOrNull() ?: long("branch_id") ?: return store.branches.first().id
        return store.branch(id)?.id ?: fail(422, "The selected branch id is invalid.")
    }

    /** Keeps the image part [name] as a served file and returns its URL; [old] is the file it replaces. */
    fun StubRequest.saveImage(name: String, old: String?): String {
        val part = parts[name]?.takeIf { it.filename != null } ?: fail(422, "The $name field is required.")
        val type = part.contentType.orEmpty()
        if (!type.startsWith("image/")) fail(422, "The $name must be an image.")
        dropFile(old)
        val file = "$name-${store.newId()}.${type.substringAfter('/')}"
        store.files[file] = type to part.bytes
        return fileUrl(file)
    }

    fun StubRequest.profileJson() = buildJsonObject {
        put("id", 1)
        put("branch_id", branchId())
        put("business_name", settings.businessName)
        put("logo_url", settings.logoUrl)
        put("tax_percentage", settings.taxPercentage)
        put("service_charge_percentage", settings.servicePercentage)
        put("receipt_footer", settings.receiptFooter)
    }

    fun StubRequest.settingsJson() = buildJsonObject {
        put("branch_id", branchId())
        put("tax", buildJsonObject { put("percentage", settings.taxPercentage) })
        put("service_charge", buildJsonObject { put("percentage", settings.servicePercentage) })
        put("receipt", buildJsonObject { put("footer", settings.receiptFooter) })
        put("payment", buildJsonObject { put("qris_image_url", settings.qrisImageUrl) })
        put("printer", JsonNull)
    }

    route("GET", "business-profile") { ok(profileJson()) }
    // JSON {business_name, branch_id} or multipart with the same fields and a `logo` file.
    route("PUT", "business-profile") {
        requirePermission("settings.manage")
        branchId()
        val name = str("business_name")?.trim().orEmpty()
        if (name.isEmpty()) fail(422, "The business name field is required.")
        if (parts.containsKey("logo")) settings.logoUrl = saveImage("logo", settings.logoUrl)
        settings.businessName = name
        ok(profileJson(), "Business profile updated.")
    }
    route("DELETE", "business-profile/assets") {
        requirePermission("settings.manage")
        branchId()
        if (str("type") != "logo") fail(422, "The selected type is invalid.")
        dropFile(settings.logoUrl)
        settings.logoUrl = null
        ok(profileJson(), "Logo removed.")
    }

    route("GET", "settings") { ok(settingsJson()) }
    // A section left out stays as it is; inside a sent section a missing value is 0 or no footer.
    route("PUT", "settings") {
        requirePermission("settings.manage")
        branchId()
        fun percentage(key: String) = (json[key] as? JsonObject)?.let { it["percentage"]?.jsonPrimitive?.doubleOrNull ?: 0.0 }
        val tax = percentage("tax")
        val service = percentage("service_charge")
        tax?.let { settings.taxPercentage = it }
        service?.let { settings.servicePercentage = it }
        (json["receipt"] as? JsonObject)?.let { settings.receiptFooter = it["footer"]?.jsonPrimitive?.contentOrNull }
        ok(settingsJson(), "Settings updated.")
    }
    route("POST", "settings/payment/qris-image") {
        requirePermission("settings.manage")
        branchId()
        settings.qrisImageUrl = saveImage("qris_image", settings.qrisImageUrl)
        ok(settingsJson(), "QRIS image uploaded.")
    }
    route("DELETE", "settings/payment/qris-image") {
        requirePermission("settings.manage")
        branchId()
        dropFile(settings.qrisImageUrl)
        settings.qrisImageUrl = null
        ok(settingsJson(), "QRIS image removed.")
    }
}

private val StubServer.settings get() = store.settings

/** Forgets the served file behind [url], if it is one of ours. */
private fun StubServer.dropFile(url: String?) {
    if (url != null && url.startsWith(fileUrl(""))) store.files.remove(url.removePrefix(fileUrl("")))
}
