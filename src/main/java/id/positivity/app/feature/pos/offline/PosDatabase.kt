/*
 * Room database with only the pos_outbox table at version 1; changing OutboxEntry means bumping
 * the version and adding a migration.
 */
package id.positivity.app.feature.pos.offline

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [OutboxEntry::class], version = 1, exportSchema = false)
@TypeConverters(OutboxConverters::class)
abstract class PosDatabase : RoomDatabase() {
    abstract fun outboxDao(): OutboxDao
}
