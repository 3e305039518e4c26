package id.positivity.app.feature.staff

/**
 * A null editingId means a new staff account; status holds the stored value ("active" or
 * "inactive"), not its label.
 */
data class StaffFormDraft(
    val editingId: Long? = null,
    val username: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val roleId: Long? = null,
    val status: String = "active",
    val password: String = "",
    val passwordConfirmation: String = "",
)
