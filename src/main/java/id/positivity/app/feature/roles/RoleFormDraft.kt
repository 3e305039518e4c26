/*
 * Immutable role form state whose fields all default to null or empty values.
 */
package id.positivity.app.feature.roles

data class RoleFormDraft(
    val editingId: Long? = null,
    val name: String = "",
    val description: String = "",
    val selectedPermissions: Set<String> = emptySet(),
    val expandedGroups: Set<String> = emptySet(),
)
