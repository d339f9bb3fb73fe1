// Stand-in for the lottery results server, which can't be had here: a small JDK HttpServer on the
// loopback address that serves the lottery data of a JSON data file (see sample-data.json).
//   GET /hello?lotteries=1,2&raffles=3      the rows of the requested lotteries and raffles only,
//                                           with the disabled flag, adverts, machines and ball sets
//   GET /ticket/check?url=<QR text>          checks a scanned ticket against the stored draws
// A ticket's QR text is a URL naming a lottery, its draw numbers and its lines, e.g.
//   https://ticket.example/t?lottery=647&draws=12344,12345&line=5,12,23,34,45:7&line=ABC
// where a line is its main numbers, then ":" and its special numbers; a line of letters comes back
// in ballsNonInt. A line wins when its matched counts reach one of the data file's "tiers" for
// that lottery ([main, special] pairs). A draw the file doesn't hold gives each line a message.
// Standalone: see README.md.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

class StubServer(private val data: JsonObject, port: Int = 0) {

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/hello") { exchange ->
            val ids = query(exchange).filter { it.first == "lotteries" || it.first == "raffles" }
                .flatMap { it.second.split(",") }.filter { it.isNotBlank() }.map { it.trim().toLong() }.toSet()
            respond(exchange, hello(ids))
        }
        server.createContext("/ticket/check") { exchange ->
            val url = query(exchange).firstOrNull { it.first == "url" }?.second
            if (url == null) respond(exchange, JsonObject(), 400) else respond(exchange, check(url))
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun rows(name: String): List<JsonObject> = data[name]?.asJsonArray?.map { it.asJsonObject } ?: listOf()

    private fun JsonObject.long(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asLong

    fun hello(lotteryIds: Set<Long>): JsonObject {
        val answer = JsonObject()
        answer.addProperty("disabled", data["disabled"]?.asBoolean ?: false)
        val results = rows("results").filter { it.long("lotteryId") in lotteryIds }
        val resultIds = results.map { it.long("resultId") }.toSet()
        answer.add("results", gson.toJsonTree(results))
        listOf("resultBalls", "prizes", "jackpots", "resultInformation", "raffles").forEach { name ->
            answer.add(name, gson.toJsonTree(rows(name).filter { it.long("resultId") in resultIds }))
        }
        answer.add("lotteryInfo", gson.toJsonTree(rows("lotteryInfo").filter { it.long("lotteryId") in lotteryIds }))
        listOf("machines", "ballSets", "adverts").forEach { answer.add(it, data[it] ?: JsonArray()) }
        return answer
    }

    fun check(qr: String): JsonElement {
        val params = params(URI(qr).rawQuery)
        val lotteryId = params.first { it.first == "lottery" }.second.toLong()
        val info = rows("lotteryInfo").first { it.long("lotteryId") == lotteryId }
        val tiers = data["tiers"]?.asJsonObject?.get(lotteryId.toString())?.asJsonArray
            ?.map { tier -> tier.asJsonArray.map { it.asInt } } ?: listOf()
        val lines = params.filter { it.first == "line" }.map { it.second }
        val draws = params.first { it.first == "draws" }.second.split(",").map { it.trim().toInt() }.map { number ->
            val result = rows("results").firstOrNull { it.long("lotteryId") == lotteryId && it.long("drawNumber") == number.toLong() }
            val drawn = result?.let { r -> rows("resultBalls").filter { it.long("resultId") == r.long("resultId") } }
            mapOf(
                "drawNumber" to number,
                "resultDate" to (result?.get("resultDate")?.asString ?: ""),
                "lines" to lines.mapIndexed { i, line -> checkLine(('A' + i).toString(), line, drawn, info, tiers) }
            )
        }
        return gson.toJsonTree(mapOf("lotteryId" to lotteryId, "draws" to draws))
    }

    private fun checkLine(name: String, line: String, drawn: List<JsonObject>?, info: JsonObject, tiers: List<List<Int>>): Map<String, Any> {
        if (line.any { it.isLetter() }) return mapOf("name" to name, "ballsNonInt" to listOf(mapOf("value" to line)))
        if (drawn == null) return mapOf("name" to name, "message" to "This draw is not held by the server")
        fun balls(part: String, ballId: Long?) = part.split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }.map { value ->
            mapOf("match" to drawn.any { it.long("ballId") == ballId && it.long("value") == value.toLong() }, "value" to value, "id" to (ballId ?: 0))
        }
        val main = balls(line.substringBefore(":"), info.long("mainBallId"))
        val special = balls(line.substringAfter(":", ""), info.long("specialBallId"))
        val mainMatched = main.count { it["match"] == true }
        val specialMatched = special.count { it["match"] == true }
        val won = tiers.any { mainMatched >= it[0] && specialMatched >= it[1] }
        return mapOf("name" to name, "ballsInt" to main + special, "won" to won)
    }

    private fun query(exchange: HttpExchange) = params(exchange.requestURI.rawQuery)

    private fun params(query: String?) = query.orEmpty().split("&").filter { it.isNotEmpty() }
        .map { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    private fun respond(exchange: HttpExchange, body: JsonElement, status: Int = 200) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun load(file: File): JsonObject = Gson().fromJson(file.readText(), JsonObject::class.java)
    }
}

/** Arguments: the data file, then the port (default 8080). */
fun main(args: Array<String>) {
    val server = StubServer(StubServer.load(File(args.getOrElse(0) { "stubs/sample-data.json" })), args.getOrNull(1)?.toInt() ?: 8080).start()
    println("Stub results server at ${server.baseUrl}")
}
