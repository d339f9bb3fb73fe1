package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A saved ticket: balls as "ballId:value" pairs and draw days as Calendar day numbers, comma separated. */
@Entity
data class TicketEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val lotteryId: Long = 0,
    val name: String? = null,
    val balls: String = "",
    val days: String = ""
)
