/*
 * Serializable body holding an optional business name and branch id.
 */
package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateBusinessProfileBody(
    val business_name: String? = null,
    val branch_id: Long? = null,
)
