/*
 * Wraps the POS network API and a local outbox table so that sales can be recorded whether or not
 * the server is reachable. The catalog call flattens the server's nested categories into separate
 * category and menu lists. Checkout tries the server first. A 4xx HTTP error becomes a rejection,
 * and any other failure stores the request as a pending outbox entry. syncOutbox later replays
 * those stored payloads and writes each entry's new status back through the same DAO, which the
 * observe methods expose as flows.
 */
package id.positivity.app.feature.pos

import id.positivity.app.core.network.CheckoutRequest
import id.positivity.app.core.network.MenuCatalogDto
import id.positivity.app.core.network.MenuCategoryDto
import id.positivity.app.core.network.PosApi
import id.positivity.app.core.network.toUserMessage
import id.positivity.app.feature.pos.offline.OutboxDao
import id.positivity.app.feature.pos.offline.OutboxEntry
import id.positivity.app.feature.pos.offline.OutboxStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PosRepository @Inject constructor(
    private val api: PosApi,
    private val outboxDao: OutboxDao,
    private val json: Json,
) {
    /**
     * Throws via error() when the envelope has no data, using the server message if there is one.
     * Categories are rebuilt without their menus, and the menus are joined into one flat list.
     */
    suspend fun catalog(): MenuCatalogDto {
        val envelope = api.catalog()
        val categories = envelope.data ?: error(envelope.message ?: "Katalog gagal dimuat")
        return MenuCatalogDto(
            categories = categories.map { MenuCategoryDto(id = it.id, name = it.name) },
            menus = categories.flatMap { it.menus },
        )
    }

    suspend fun checkout(request: CheckoutRequest): CheckoutResult {
        // A thrown call and a success envelope with no order both end up as a failed Result, so
        // the branch below handles them alike.
        val order = runCatching { api.checkout(request) }.mapCatching { envelope ->
            envelope.data?.order ?: error(envelope.message ?: "Checkout gagal")
        }
        
        order.exceptionOrNull()?.let { error ->
            // 4xx responses are rejected by the server; anything else is queued for later sync
            if (error is HttpException && error.code() in 400..499) {
                return CheckoutResult.Rejected(error.toUserMessage("Transaksi ditolak server."))
            }

            // The mutation id doubles as the row id, so queuing the same request again reuses the
            // same id. grandTotal counts an item with a null unit_price as zero, e.g. 2 x 15000
            // plus 1 x null gives 30000.
            val entry = OutboxEntry(
                id = request.client_mutation_id,
                clientMutationId = request.client_mutation_id,
                status = OutboxStatus.Pending,
                payloadJson = json.encodeToString(CheckoutRequest.serializer(), request),
                localInvoiceNumber = buildLocalInvoiceNumber(request.client_mutation_id),
                grandTotal = request.items.sumOf { (it.unit_price ?: 0.0) * it.qty },
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
                lastError = error.message,
            )
            outboxDao.put(entry)
            return CheckoutResult.Queued(entry, error.message ?: "Offline")
        }
        
        // Reached only when order holds a value, so getOrThrow does not throw here.
        return CheckoutResult.Synced(order.getOrThrow())
    }

    suspend fun syncOutbox(): Int {
        // Runs before pending() is read, so entries left by an interrupted earlier run can be
        // handled in this pass.
        outboxDao.recoverInterrupted()
        var count = 0
        // Each entry is marked Syncing before its request is sent. The later puts copy from the
        // original entry, so they replace that status.
        outboxDao.pending().forEach { entry ->
            outboxDao.put(
                entry.copy(
                    status = OutboxStatus.Syncing,
                    updatedAt = System.currentTimeMillis(),
                ),
            )
            
            val request = runCatching { 
                json.decodeFromString(CheckoutRequest.serializer(), entry.payloadJson) 
            }.getOrNull()

            // An undecodable payload is marked Failed without raising attempts and is never sent.
            if (request == null) {
                outboxDao.put(
                    entry.copy(
                        status = OutboxStatus.Failed,
                        updatedAt = System.currentTimeMillis(),
                        lastError = "Payload rusak",
                    ),
                )
                return@forEach
            }

            runCatching { api.checkout(request) }.onSuccess { envelope ->
                val order = envelope.data?.order
                // Success needs both the success flag and an order. If either is missing, the
                // attempt counts as failed and attempts rises by one.
                if (envelope.success && order != null) {
                    outboxDao.put(
                        entry.copy(
                            status = OutboxStatus.Synced,
                            updatedAt = System.currentTimeMillis(),
                            serverOrderId = order.id,
                            serverInvoiceNumber = order.invoice_number,
                            lastError = null,
                        ),
                    )
                    count += 1
                } else {
                    outboxDao.put(
                        entry.copy(
                            status = OutboxStatus.Failed,
                            updatedAt = System.currentTimeMillis(),
                            attempts = entry.attempts + 1,
                            lastError = envelope.message ?: "Gagal sinkron",
                        ),
                    )
                }
            }.onFailure { error ->
                outboxDao.put(
                    entry.copy(
                        status = OutboxStatus.Failed,
                        updatedAt = System.currentTimeMillis(),
                        attempts = entry.attempts + 1,
                        lastError = error.message,
                    ),
                )
            }
        }
        // Counts only the entries that reached Synced in this run.
        return count
    }

    fun observeUnsyncedCount(): Flow<Int> = outboxDao.observeUnsyncedCount()

    fun observeOutbox(): Flow<List<OutboxEntry>> = outboxDao.observeAll()

    /**
     * Strips the dashes, keeps the first eight characters and uppercases them, e.g.
     * "3f2a9c1e-77b0-..." gives "LOCAL-3F2A9C1E".
     */
    private fun buildLocalInvoiceNumber(clientMutationId: String): String {
        return "LOCAL-${clientMutationId.replace("-", "").take(8).uppercase()}"
    }

    companion object {
        /**
         * Returns a random UUID string in the dashed form that buildLocalInvoiceNumber strips.
         */
        fun newMutationId(): String = UUID.randomUUID().toString()
    }
}
