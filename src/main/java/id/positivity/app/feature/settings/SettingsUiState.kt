/*
 * Holds an immutable snapshot of the settings screen, where loading starts true and null fields
 * mean no error, message, branch or image.
 */
package id.positivity.app.feature.settings

import android.net.Uri

/**
 * Tax and service charge are strings that default to "0", so any conversion to numbers happens
 * outside this class.
 */
data class SettingsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val qrisUploading: Boolean = false,
    val error: String? = null,
    val actionMessage: String? = null,
    val canEdit: Boolean = false,
    val branchId: Long? = null,
    val businessName: String = "",
    val tax: String = "0",
    val serviceCharge: String = "0",
    val receiptFooter: String = "",
    val logoUrl: String? = null,
    val qrisUrl: String? = null,
    val pendingLogoUri: Uri? = null,
    val pendingLogoPreview: Boolean = false,
)
