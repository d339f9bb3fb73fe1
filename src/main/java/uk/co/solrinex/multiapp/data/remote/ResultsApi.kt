package uk.co.solrinex.multiapp.data.remote

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The results server. */
interface ResultsApi {
    /** lotteries and raffles: comma-separated lottery ids. */
    @GET("hello")
    fun hello(@Query("lotteries") lotteries: String, @Query("raffles") raffles: String): Single<HelloResponse>

    /** url: the text of a ticket's QR code. */
    @GET("ticket/check")
    fun checkTicket(@Header("User-Agent") userAgent: String, @Query("url") url: String): Observable<TicketCheckResponse>
}
