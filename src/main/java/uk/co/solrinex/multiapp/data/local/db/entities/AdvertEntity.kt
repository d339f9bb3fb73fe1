package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import uk.co.solrinex.multiapp.ui.home.AdType

/** source is the banner page (or "admob"); url is where a tap leads. */
@Entity
data class AdvertEntity(
    @PrimaryKey val id: Long = 0,
    val type: AdType = AdType.B1,
    val url: String = "",
    val source: String = ""
)
