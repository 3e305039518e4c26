package id.positivity.app.core.network

import kotlinx.serialization.Serializable

/**
 * Response wrapper hasil checkout: berisi [order] beserta penanda [replayed].
 */
@Serializable
data class CheckoutResultDto(
    val order: OrderDto,
    /**
     * `true` jika hasil ini merupakan replay dari request sebelumnya.
     */
    val replayed: Boolean = false,
)
