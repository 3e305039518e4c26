/*
 * One queued outbox record: a serialized payload with its local invoice number and total, retry
 * bookkeeping, and nullable server identifiers.
 */
package id.positivity.app.feature.pos.offline

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id primary key is what put() matches for replacement; createdAt orders both DAO reads.
 */
@Entity(tableName = "pos_outbox")
data class OutboxEntry(
    @PrimaryKey val id: String,
    val clientMutationId: String,
    val status: OutboxStatus,
    val payloadJson: String,
    val localInvoiceNumber: String,
    val grandTotal: Double,
    val createdAt: Long,
    val updatedAt: Long,
    val attempts: Int = 0,
    val lastError: String? = null,
    val serverOrderId: Long? = null,
    val serverInvoiceNumber: String? = null,
)
