package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PageMeta(
    val current_page: Int = 1,
    val last_page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0,
)
