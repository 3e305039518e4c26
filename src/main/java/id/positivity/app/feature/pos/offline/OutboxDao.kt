/*
 * Queue access for outbox rows: rows are written by id with replace, read oldest first for
 * sending, and observed for the UI.
 */
package id.positivity.app.feature.pos.offline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OutboxDao {
    @Query("SELECT * FROM pos_outbox ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<OutboxEntry>>

    /**
     * Failed rows are retried together with Pending ones; the literals must match the enum names
     * that the converters store.
     */
    @Query("SELECT * FROM pos_outbox WHERE status IN ('Pending', 'Failed') ORDER BY createdAt ASC")
    suspend fun pending(): List<OutboxEntry>

    /**
     * With REPLACE, one call both inserts and updates the status, attempts or error of an existing
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entry: OutboxEntry)

    @Query("DELETE FROM pos_outbox WHERE id = :id")
    suspend fun delete(id: String)

    @Query("SELECT COUNT(*) FROM pos_outbox WHERE status != 'Synced'")
    fun observeUnsyncedCount(): Flow<Int>

    /**
     * Resets every Syncing row to Pending so that pending(), which skips Syncing, selects them
     * again.
     */
    @Query("UPDATE pos_outbox SET status = 'Pending' WHERE status = 'Syncing'")
    suspend fun recoverInterrupted()
}
