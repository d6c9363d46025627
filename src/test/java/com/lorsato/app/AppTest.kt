package com.lorsato.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs MainActivity against a dashboard answer served on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()

    companion object {
        val sample = AppTest::class.java.getResource("/dashboard.json")!!.readText()
        var answer = sample
        var requests = 0
        var gate = CountDownLatch(0)
        val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests++
                gate.await()
                val body = answer.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    private fun serve(body: String) {
        answer = body
        requests = 0
        gate = CountDownLatch(1)
        System.setProperty("api.url", "http://127.0.0.1:${server.address.port}/api/index.php")
    }

    private fun launch(body: String = sample, loaded: String = "Win rate: 62.5%"): ActivityScenario<MainActivity> {
        serve(body)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).assertExists()
        gate.countDown()
        rule.waitUntil(10000) { rule.onAllNodes(hasText(loaded)).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    private fun scrollTo(index: Int) = rule.onNode(hasScrollAction()).performScrollToIndex(index)

    private fun menu(entry: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNode(hasText(entry) and hasClickAction()).performClick()
    }

    @Test fun startsWithManifestResources() {
        launch().onActivity {
            assertEquals(R.string.app_name, it.applicationInfo.labelRes)
            assertEquals(R.mipmap.ic_launcher, it.applicationInfo.icon)
            assertEquals(R.style.Theme_LorsaTo, it.applicationInfo.theme)
        }
        rule.onNodeWithText("PureSignal").assertIsDisplayed()
    }

    @Test fun loadsPerformanceOnce() {
        launch()
        listOf("Average R:R: 1.8", "Total signals: 12", "Closed trades: 8", "Members: 340")
            .forEach { rule.onNodeWithText(it).assertExists() }
        assertEquals(1, requests)
    }

    @Test fun showsRecentSignals() {
        launch()
        scrollTo(2)
        listOf("BTCUSDT 15m LONG", "Entry 65000.0", "T1 65500.0 ✓", "T2 66000.0 ✓", "T3 67000.0", "WIN", "ETHUSDT 1h SHORT", "LOSS")
            .forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test fun showsTopWinners() {
        launch()
        scrollTo(3)
        rule.onNodeWithText("BTCUSDT: 3W 1L, 75.0%").assertExists()
    }

    @Test fun showsTimeframes() {
        launch()
        scrollTo(4)
        listOf("15m: 70.0%", "30m: 55.5%", "1h: 40.0%").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test fun showsFailureMessage() {
        launch("""{"status":"error","message":"Invalid endpoint"}""", "Invalid endpoint")
        rule.onNodeWithText("Performance").assertDoesNotExist()
    }

    @Test fun togglesDarkMode() {
        launch()
        rule.onNodeWithContentDescription("Dark mode off").performClick()
        rule.onNodeWithContentDescription("Dark mode on").performClick()
        rule.onNodeWithContentDescription("Dark mode off").assertExists()
    }

    @Test fun menuJumpsToSections() {
        launch()
        listOf("Features" to "Timeframes", "Top Winners" to "Recent Signals", "Recent Signals" to "Performance")
            .forEach { (entry, before) ->
                menu(entry)
                rule.onNodeWithText(entry).assertIsDisplayed()
                rule.onNodeWithText(before).assertIsNotDisplayed()
            }
        menu("Overview")
        rule.onNodeWithText("Overview").assertIsDisplayed()
        menu("Close menu")
        rule.onNodeWithText("Telegram").assertDoesNotExist()
    }

    @Test fun opensContactLinksOrTellsWhyNot() {
        launch()
        menu("Telegram")
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        assertEquals("https://t.me/sample_contact", app.nextStartedActivity.dataString)
        app.checkActivities(true)
        menu("WhatsApp")
        assertEquals("No app can open https://wa.me/15550100000", ShadowToast.getTextOfLatestToast())
    }

    @Test fun featureCardsExpand() {
        launch()
        scrollTo(5)
        val more = "Reach the team on Telegram or WhatsApp from the menu."
        rule.onNodeWithText("Community").performClick()
        rule.onNodeWithText(more).assertExists()
        rule.onNodeWithText("Community").performClick()
        rule.onNodeWithText(more).assertDoesNotExist()
    }

    private fun fetch(body: String) = serve(body).let { gate.countDown(); runBlocking { ApiService().fetchDashboardData() } }

    @Test fun apiServiceBranches() {
        assertEquals("Invalid endpoint", fetch("""{"status":"error","message":"Invalid endpoint"}""").exceptionOrNull()?.message)
        assertTrue(fetch(sample.replace("\"memberCount\":340", "\"members\":340")).isFailure)
        val noTimeframes = fetch(sample.substringBefore(",\n\"timeframes\"") + "}}").getOrThrow()
        assertFalse(noTimeframes.containsKey("tf15m"))
        assertEquals(2, (noTimeframes["recentSignals"] as List<*>).size)
    }
}
