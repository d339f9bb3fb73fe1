/*
 * A result plus every ball row with its resultId; Room loads balls through a second query.
 */
package uk.co.solrinex.multiapp.data.local.db.views

import androidx.room.Embedded
import androidx.room.Relation
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity

data class ResultWithBalls(
    @Embedded val result: ResultEntity,
    @Relation(parentColumn = "resultId", entityColumn = "resultId") val balls: List<ResultBallEntity>?
)
