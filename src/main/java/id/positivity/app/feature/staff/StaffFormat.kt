package id.positivity.app.feature.staff

import id.positivity.app.feature.orders.formatOrderDateTime

/** The same labels as the status menu of StaffFormSheet; any other value is shown capitalised. */
fun staffStatusLabel(status: String): String = when (status.lowercase()) {
    "active" -> "Active"
    "inactive" -> "Non-Active"
    else -> status.replaceFirstChar { it.uppercase() }
}

/** "5 Mar 2024, 14.05"; a user who never logged in shows an em dash. */
fun formatLastLogin(iso: String?): String = formatOrderDateTime(iso)
