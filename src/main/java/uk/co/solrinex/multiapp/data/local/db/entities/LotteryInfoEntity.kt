package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The server's ball configuration of a lottery; key is opaque and only compared. */
@Entity
data class LotteryInfoEntity(
    @PrimaryKey val lotteryId: Long = 0,
    @ColumnInfo(name = "lotteryKey") val key: String = "",
    val mainBallQuantity: Int = 0,
    val mainBallHighest: Int = 0,
    val specialBallId: Int? = null,
    val specialBallQuantity: Int = 0,
    val specialBallHighest: Int = 0
)
