/*
 * Stores saved tickets: insert returns the new row id, update rewrites name, balls and days but
 * keeps lotteryId, and getTickets re-emits the id-ordered list whenever the table changes.
 */
package uk.co.solrinex.multiapp.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity

@Dao
interface TicketDao {
    @Insert
    fun insert(ticket: TicketEntity): Long

    @Query("UPDATE TicketEntity SET name = :name, balls = :balls, days = :days WHERE id = :id")
    fun update(id: Long, name: String?, balls: String, days: String)

    @Query("SELECT * FROM TicketEntity ORDER BY id")
    fun getTickets(): LiveData<List<TicketEntity>>

    @Query("SELECT * FROM TicketEntity WHERE id = :id")
    suspend fun getTicket(id: Long): TicketEntity
}
