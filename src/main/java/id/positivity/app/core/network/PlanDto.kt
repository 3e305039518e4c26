package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Subscription / plan tier with its branch and user limits and the
 * current user count.
 */
@Serializable
data class PlanDto(
    val key: String,
    val label: String,
    val max_branches: Int = 1,
    val max_users: Int = 1,
    val users_count: Int = 0,
)
