/*
 * Fetches dashboard statistics with one HTTP GET and flattens the JSON reply into a string-keyed
 * map wrapped in a Result. fetchDashboardData builds the request, reads the whole body, and checks
 * the reply's status field. On success it copies the performance figures, recent signals, top
 * winners and optional timeframe values into the map. Every exception and every non-success status
 * becomes a failure Result instead of being thrown.
 */
package com.lorsato.app

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ApiService {
    /**
     * Uses the JVM system property "api.url" when it is set; otherwise it falls back to the
     * built-in default address.
     */
    private val baseUrl = System.getProperty("api.url") ?: "https://trading-dashboard.example/api/index.php"

    /**
     * Runs on the IO dispatcher, so the blocking network read stays off the caller's thread.
     */
    suspend fun fetchDashboardData(): Result<Map<String, Any>> = withContext(Dispatchers.IO) {
        try {
            val url = URL("$baseUrl?endpoint=stats&sub=dashboard")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Both timeouts are in milliseconds, so 10000 gives 10 seconds each for connecting and
            // for reading.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            // The finally block disconnects even when reading fails; inputStream throws an
            // IOException on HTTP error statuses, and the outer catch then handles it.
            val response = try {
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally { connection.disconnect() }

            val json = JSONObject(response)
            // Any status other than "success" returns a failure carrying the server's message; a
            // missing key throws JSONException, which the catch below also turns into a failure.
            if (json.getString("status") == "success") {
                val data = json.getJSONObject("data")
                val result = mutableMapOf<String, Any>()

                // Performance
                val perf = data.getJSONObject("performance")
                // getDouble and getInt throw on missing or non-numeric values, so one bad field
                // fails the whole call.
                result["winRate"] = perf.getDouble("winRate")
                result["avgRR"] = perf.getDouble("avgRR")
                result["totalSignals"] = perf.getInt("totalSignals")
                result["closedTrades"] = perf.getInt("closedTrades")
                result["memberCount"] = perf.getInt("memberCount")

                // Signals
                val signalsArr = data.getJSONArray("recentSignals")
                val signalsList = mutableListOf<Map<String, Any>>()
                for (i in 0 until signalsArr.length()) {
                    val sig = signalsArr.getJSONObject(i)
                    // Each signal becomes a read-only map; the snake_case hit flags are renamed to
                    // camelCase keys, and the entry and target prices stay strings.
                    signalsList.add(mapOf(
                        "id" to sig.getInt("id"),
                        "symbol" to sig.getString("symbol"),
                        "timeframe" to sig.getString("timeframe"),
                        "side" to sig.getString("side"),
                        "entry" to sig.getString("entry"),
                        "t1" to sig.getString("t1"),
                        "t2" to sig.getString("t2"),
                        "t3" to sig.getString("t3"),
                        "status" to sig.getString("status"),
                        "t1Hit" to sig.getInt("t1_hit"),
                        "t2Hit" to sig.getInt("t2_hit"),
                        "t3Hit" to sig.getInt("t3_hit")
                    ))
                }
                result["recentSignals"] = signalsList

                // Top winners
                val winnersArr = data.getJSONArray("topWinners")
                val winnersList = mutableListOf<Map<String, Any>>()
                for (i in 0 until winnersArr.length()) {
                    val w = winnersArr.getJSONObject(i)
                    // These keys stay snake_case, and wins, losses and win_rate are read as
                    // strings while total_trades is an Int, so callers must cast each one to
                    // match.
                    winnersList.add(mapOf(
                        "symbol" to w.getString("symbol"),
                        "total_trades" to w.getInt("total_trades"),
                        "wins" to w.getString("wins"),
                        "losses" to w.getString("losses"),
                        "win_rate" to w.getString("win_rate")
                    ))
                }
                result["topWinners"] = winnersList

                // Timeframes
                if (data.has("timeframes")) {
                    val tf = data.getJSONObject("timeframes")
                    result["tf15m"] = tf.getDouble("15m")
                    result["tf30m"] = tf.getDouble("30m")
                    result["tf1h"] = tf.getDouble("1h")
                }

                Result.success(result)
            } else {
                Result.failure(Exception(json.getString("message")))
            }
        } catch (e: Exception) {
            // Malformed URLs, network errors and bad JSON all end here as a failure Result.
            Result.failure(e)
        }
    }
}
