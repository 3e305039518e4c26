/*
 * Serializable body holding a type and an optional branch id, which defaults to null.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class DeleteBusinessAssetBody(
    val type: String,
    val branch_id: Long? = null,
)
