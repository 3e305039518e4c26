package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/** One page of a list: `data: {data: [...], meta: {...}}`. */
@Serializable
data class Paginated<T>(
    val data: List<T> = emptyList(),
    val meta: PageMeta = PageMeta(),
)
