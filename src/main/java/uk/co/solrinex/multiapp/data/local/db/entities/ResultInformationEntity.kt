/*
 * An extra figure of a result revision: its header, its value and the NumberType of its form; the
 * field order is stored as column sortOrder.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import uk.co.solrinex.multiapp.data.model.enums.NumberType

@Entity(primaryKeys = ["resultId", "revisionId", "sortOrder"])
data class ResultInformationEntity(
    val resultId: Long = 0,
    val revisionId: Long = 0,
    @ColumnInfo(name = "sortOrder") val order: Int = 0,
    val header: String = "",
    val value: Double = 0.0,
    val type: NumberType = NumberType.NumberInteger,
    val currency: String? = null
)
