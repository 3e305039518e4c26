/*
 * Serializable request body holding a single is_active flag; kotlinx.serialization uses the
 * property name as its key.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable data class ToggleActiveRequest(val is_active: Boolean)
