/*
 * Holds the state of a branch's settings form in one StateFlow, and every change is a copy of
 * SettingsUiState. init stores the edit permission and branch id, then calls load, which fetches
 * the profile and settings at the same time and fills the text fields. The field handlers change
 * only local text. save, the logo actions and the QRIS actions call the repository and write the
 * returned values and an actionMessage back. Every later repository call reads branchId from the
 * state, so init should run before them.
 */
package id.positivity.app.feature.settings

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.positivity.app.core.network.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: SettingsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    /**
     * The branch id must be in the state before load runs, because load reads it from there and
     * not from a parameter.
     */
    fun init(canEdit: Boolean, branchId: Long?) {
        _state.update { it.copy(canEdit = canEdit, branchId = branchId) }
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            val branchId = _state.value.branchId
            runCatching {
                // Both requests run in one scope, so if either one throws, the other is cancelled
                // and the exception reaches runCatching. Neither result is applied in that case.
                coroutineScope {
                    val profileJ = async { repository.loadProfile(branchId) }
                    val settingsJ = async { repository.loadSettings(branchId) }
                    profileJ.await() to settingsJ.await()
                }
            }.onSuccess { (profile, settings) ->
                _state.update {
                    // Setting pendingLogoUri to null drops any logo that was picked but not saved,
                    // so a reload shows only what the server returned.
                    it.copy(
                        loading = false,
                        businessName = profile.business_name ?: "",
                        tax = formatNum(settings.tax.percentage),
                        serviceCharge = formatNum(settings.service_charge.percentage),
                        receiptFooter = settings.receipt.footer ?: "",
                        logoUrl = profile.logo_url,
                        qrisUrl = settings.payment.qris_image_url,
                        pendingLogoUri = null,
                        pendingLogoPreview = false,
                    )
                }
            }.onFailure { e ->
                _state.update {
                    // Load failures go to error. Action results use the separate actionMessage
                    // field, which dismissMessage() clears.
                    it.copy(loading = false, error = e.toUserMessage("Gagal memuat pengaturan."))
                }
            }
        }
    }

    fun onBusinessNameChange(value: String) = _state.update { it.copy(businessName = value) }
    fun onTaxChange(value: String) = _state.update { it.copy(tax = value) }
    fun onServiceChange(value: String) = _state.update { it.copy(serviceCharge = value) }
    fun onReceiptFooterChange(value: String) = _state.update { it.copy(receiptFooter = value) }

    fun onLogoPicked(uri: Uri) {
        _state.update { it.copy(pendingLogoUri = uri, pendingLogoPreview = true) }
    }

    fun clearPendingLogo() {
        _state.update { it.copy(pendingLogoUri = null, pendingLogoPreview = false) }
    }

    /**
     * A picked logo waiting in preview is only discarded on the device, with no request. The
     * server logo is removed only when editing is allowed and a logo URL exists.
     */
    fun removeLogo() {
        val s = _state.value
        if (s.pendingLogoPreview) {
            clearPendingLogo()
            return
        }
        if (!s.canEdit || s.logoUrl.isNullOrBlank()) return
        // The coroutine uses the snapshot s, so the branch id is the one in the state when the
        // user asked for removal.
        viewModelScope.launch {
            runCatching { repository.removeLogo(s.branchId) }
                .onSuccess { profile ->
                    _state.update {
                        it.copy(actionMessage = "Logo dihapus.", logoUrl = profile.logo_url)
                    }
                }
                .onFailure { _state.update { st -> st.copy(actionMessage = it.toUserMessage()) } }
        }
    }

    fun uploadQris(uri: Uri) {
        if (!_state.value.canEdit) return
        viewModelScope.launch {
            // qrisUploading is cleared on both success and failure, so a failed upload never
            // leaves the flag set.
            _state.update { it.copy(qrisUploading = true) }
            runCatching { repository.uploadQris(_state.value.branchId, uri) }
                .onSuccess { settings ->
                    _state.update {
                        it.copy(
                            qrisUploading = false,
                            actionMessage = "QRIS diunggah.",
                            qrisUrl = settings.payment.qris_image_url,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update { it.copy(qrisUploading = false, actionMessage = e.toUserMessage()) }
                }
        }
    }

    fun removeQris() {
        val s = _state.value
        if (!s.canEdit || s.qrisUrl.isNullOrBlank()) return
        viewModelScope.launch {
            runCatching { repository.removeQris(s.branchId) }
                .onSuccess { settings ->
                    _state.update { it.copy(actionMessage = "QRIS dihapus.", qrisUrl = settings.payment.qris_image_url) }
                }
                .onFailure { _state.update { st -> st.copy(actionMessage = it.toUserMessage()) } }
        }
    }

    fun save() {
        val s = _state.value
        // The method returns when editing is off or the state already marks a save as running.
        if (!s.canEdit || s.saving) return

        // Text that does not parse becomes 0.0, and other values are clamped to 0 through 100. For
        // example "abc" gives 0.0, "150" gives 100.0 and "-5" gives 0.0.
        val tax = s.tax.toDoubleOrNull()?.coerceIn(0.0, 100.0) ?: 0.0
        val service = s.serviceCharge.toDoubleOrNull()?.coerceIn(0.0, 100.0) ?: 0.0
        // A name made only of spaces trims to empty, so it gets a message and no request is sent.
        if (s.businessName.trim().isEmpty()) {
            _state.update { it.copy(actionMessage = "Nama bisnis wajib diisi.") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(saving = true) }
            runCatching {
                // Every value comes from the snapshot s, so edits made while saving is running are
                // not sent. The picked logo, if any, goes in the same call.
                repository.saveBranding(
                    branchId = s.branchId,
                    businessName = s.businessName,
                    tax = tax,
                    serviceCharge = service,
                    receiptFooter = s.receiptFooter,
                    logoUri = s.pendingLogoUri,
                )
            }.onSuccess { (profile, settings) ->
                _state.update {
                    // The fields are overwritten with the values the server returned, so the text
                    // can change. For example, a tax typed as "10.0" comes back as "10".
                    it.copy(
                        saving = false,
                        actionMessage = "Pengaturan disimpan.",
                        businessName = profile.business_name ?: "",
                        tax = formatNum(settings.tax.percentage),
                        serviceCharge = formatNum(settings.service_charge.percentage),
                        receiptFooter = settings.receipt.footer ?: "",
                        logoUrl = profile.logo_url,
                        pendingLogoUri = null,
                        pendingLogoPreview = false,
                    )
                }
            }.onFailure { e ->
                _state.update { it.copy(saving = false, actionMessage = e.toUserMessage("Gagal menyimpan.")) }
            }
        }
    }

    /**
     * Only actionMessage is cleared. A load failure in error stays until the next load.
     */
    fun dismissMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    /**
     * Whole numbers are shown without a decimal part, so 10.0 becomes "10". Other values use
     * Double.toString, so 12.5 stays "12.5".
     */
    private fun formatNum(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
}
