package uk.co.solrinex.multiapp.data.remote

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

/** The hello answer: the rows of the requested lotteries, and the server's flags and adverts. */
data class HelloResponse(
    val disabled: Boolean = false,
    val results: List<ResultEntity> = listOf(),
    val resultBalls: List<ResultBallEntity> = listOf(),
    val prizes: List<PrizeEntity> = listOf(),
    val jackpots: List<JackpotEntity> = listOf(),
    val machines: List<MachineEntity> = listOf(),
    val ballSets: List<BallSetEntity> = listOf(),
    val resultInformation: List<ResultInformationEntity> = listOf(),
    val raffles: List<ResultRaffleEntity> = listOf(),
    val lotteryInfo: List<LotteryInfoEntity> = listOf(),
    val adverts: List<AdvertEntity> = listOf()
)
