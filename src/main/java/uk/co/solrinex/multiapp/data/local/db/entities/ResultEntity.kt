package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** A draw result; a raffle draw names its main draw in parentResultId. */
@Entity
data class ResultEntity(
    @PrimaryKey val resultId: Long = 0,
    val revisionId: Long? = null,
    val lotteryId: Long = 0,
    val parentResultId: Long? = null,
    val resultDate: String = "",
    val drawNumber: Int? = null,
    val lastUpdated: Date? = null,
    val machineId: Int? = null,
    val ballSetId: Int? = null
)
