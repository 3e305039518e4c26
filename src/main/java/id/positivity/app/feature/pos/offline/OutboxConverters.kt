/*
 * Lets Room store OutboxStatus as its enum name text, which the DAO's literal status strings
 * compare against.
 */
package id.positivity.app.feature.pos.offline

import androidx.room.TypeConverter

class OutboxConverters {
    @TypeConverter
    fun fromStatus(status: OutboxStatus): String = status.name

    // Unknown stored values fall back to Pending.
    @TypeConverter
    fun toStatus(value: String): OutboxStatus = runCatching {
        OutboxStatus.valueOf(value)
    }.getOrDefault(OutboxStatus.Pending)
}
