/*
 * Hilt bindings that build one Room PosDatabase backed by the positivity.db file and hand out its
 * OutboxDao to injectors.
 */
package id.positivity.app.feature.pos.offline

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * Singleton scope keeps every injector on one database instance, so Flow queries see writes
     * made through any DAO.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): PosDatabase = Room.databaseBuilder(
        context,
        PosDatabase::class.java,
        "positivity.db",
    ).build()

    @Provides
    fun provideOutboxDao(database: PosDatabase): OutboxDao = database.outboxDao()
}
