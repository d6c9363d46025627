/*
 * One local HTTP server starts with the class and is shared by all tests through companion fields.
 * serve sets the body, resets the request count, closes a one-shot gate and sets api.url to the
 * server. launch then opens MainActivity, checks the spinner while the answer is held, opens the
 * gate and waits for a loaded text. shows and menu scroll the list or open the overflow menu
 * before their checks, and fetch calls ApiService directly.
 */
package com.lorsato.app

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs MainActivity against answers served on 127.0.0.1, each held until the test lets it go. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()

    companion object {
        val sample = AppTest::class.java.getResource("/dashboard.json")!!.readText()
        var answer = sample
        var requests = 0
        var gate = CountDownLatch(0)
        // Port 0 lets the system pick a free port. The context "/" catches every path, and each
        // request is counted before it waits on the current gate.
        val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") {
                requests++
                gate.await()
                // A length of 0 tells the server to send the body chunked, so its size need not be
                // known first.
                it.sendResponseHeaders(200, 0)
                it.responseBody.use { out -> out.write(answer.toByteArray()) }
            }
            start()
        }
    }

    private fun serve(body: String) {
        answer = body
        requests = 0
        // A count of 1 makes the next request wait until launch or fetch calls countDown.
        gate = CountDownLatch(1)
        System.setProperty("api.url", "http://127.0.0.1:${server.address.port}/api/index.php")
    }

    private fun launch(body: String = sample, loaded: String = "Win rate: 62.5%") = serve(body).let {
        ActivityScenario.launch(MainActivity::class.java).also {
            // Finding the progress bar while the answer is still held shows that the loading state
            // is drawn before any data.
            rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).assertExists()
            gate.countDown()
            // Waits up to 10 seconds for the loaded text. In the error case, that text is the
            // failure message.
            rule.waitUntil(10000) { rule.onAllNodes(hasText(loaded)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    private fun shows(index: Int, vararg texts: String) {
        // index is the LazyColumn item index, from 0 for Overview to 5 for Features.
        rule.onNode(hasScrollAction()).performScrollToIndex(index)
        texts.forEach { rule.onNodeWithText(it).assertExists() }
    }

    private fun menu(entry: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        // hasClickAction picks the menu entry over a section title with the same text, such as
        // Recent Signals.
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
        shows(1, "Average R:R: 1.8", "Total signals: 12", "Closed trades: 8", "Members: 340")
        assertEquals(1, requests)
    }

    @Test fun showsRecentSignals() {
        launch()
        shows(2, "BTCUSDT 15m LONG", "Entry 65000.0", "T1 65500.0 ✓  T2 66000.0 ✓  T3 67000.0", "WIN")
    }

    @Test fun showsTopWinners() {
        launch()
        shows(3, "BTCUSDT: 3W 1L, 75.0%")
    }

    @Test fun showsTimeframes() {
        launch()
        shows(4, "15m: 70.0%", "30m: 55.5%", "1h: 40.0%")
    }

    @Test fun showsFailureMessage() {
        launch("""{"status":"error","message":"Invalid endpoint"}""", "Invalid endpoint")
        rule.onNodeWithText("Performance").assertDoesNotExist()
    }

    @Test fun togglesDarkMode() {
        launch()
        rule.onNodeWithContentDescription("Dark mode off").performClick()
        rule.onNodeWithContentDescription("Dark mode on").assertExists()
    }

    @Test fun menuJumpsToSections() {
        launch()
        // Each entry brings its section to the top, so the section just before it scrolls off. The
        // pairs go upward from Features.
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
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        assertEquals("https://t.me/sample_contact", app.nextStartedActivity.dataString)
        // From here on, Robolectric fails any start that no activity can handle, so the WhatsApp
        // link takes the toast path.
        app.checkActivities(true)
        menu("WhatsApp")
        assertEquals("No app can open https://wa.me/15550100000", ShadowToast.getTextOfLatestToast())
    }

    @Test fun featureCardsExpand() {
        launch()
        shows(5, "Community")
        rule.onNodeWithText("Community").performClick()
        rule.onNodeWithText("Reach us from the menu.").assertExists()
        rule.onNodeWithText("Community").performClick()
        rule.onNodeWithText("Reach us from the menu.").assertDoesNotExist()
    }

    /**
     * Opens the gate first so the server answers at once. runBlocking calls the suspend fetch
     * directly.
     */
    private fun fetch(body: String) = serve(body).let { gate.countDown(); runBlocking { ApiService().fetchDashboardData() } }

    @Test fun apiServiceBranches() {
        // Renaming a required key must make the fetch fail. Cutting the sample before its
        // timeframes object and closing the braces must give a map without tf15m.
        assertTrue(fetch(sample.replace("memberCount", "members")).isFailure)
        assertFalse(fetch(sample.substringBefore(",\n\"timeframes\"") + "}}").getOrThrow().containsKey("tf15m"))
    }
}
