/*
 * Declares the Room database over the eleven entity tables, hands out the two DAOs, and converts
 * Date fields to and from epoch milliseconds.
 */
package uk.co.solrinex.multiapp.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.util.Date
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity
import uk.co.solrinex.multiapp.data.local.db.entities.JackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryInfoEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity

/**
 * Room checks the stored schema against version 1, so changing any entity's columns needs a higher
 * version; exportSchema false keeps no schema file.
 */
@Database(
    entities = [ResultEntity::class, ResultBallEntity::class, PrizeEntity::class, JackpotEntity::class,
        MachineEntity::class, BallSetEntity::class, ResultInformationEntity::class, ResultRaffleEntity::class,
        LotteryInfoEntity::class, AdvertEntity::class, TicketEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * These converters let a Date column such as ResultEntity.lastUpdated be stored as a Long: a null
 * Date becomes a null column and back, and Date(1500) is stored as 1500 and read back as
 * Date(1500).
 */
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun lotteryDao(): LotteryDao
    abstract fun ticketDao(): TicketDao

    class Converters {
        @TypeConverter
        fun fromDate(date: Date?): Long? = date?.time

        @TypeConverter
        fun toDate(time: Long?): Date? = time?.let { Date(it) }
    }
}
