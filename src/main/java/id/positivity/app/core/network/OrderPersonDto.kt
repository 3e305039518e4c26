package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** A person or branch named on an order or a closing: only its id and name. */
@Serializable
data class OrderPersonDto(
    val id: Long? = null,
    val name: String? = null,
)
