package id.positivity.app.core.network

import kotlinx.serialization.Serializable

@Serializable
data class OrderPaymentSummaryDto(
    val order_id: Long? = null,
    val payments: List<PaymentDto> = emptyList(),
)
