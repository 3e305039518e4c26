/*
 * A checkout has three outcomes: the order synced, queued to the offline outbox with a reason, or
 * rejected with a message.
 */
package id.positivity.app.feature.pos

import id.positivity.app.core.network.OrderDto
import id.positivity.app.feature.pos.offline.OutboxEntry

sealed interface CheckoutResult {
    data class Synced(val order: OrderDto) : CheckoutResult
    data class Queued(val entry: OutboxEntry, val reason: String) : CheckoutResult
    data class Rejected(val message: String) : CheckoutResult
}
