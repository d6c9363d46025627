/*
 * Builds the one dashboard screen: it fetches the dashboard once, turns the untyped map into typed
 * records, and keeps the outcome in state as loading (null), failure or success. Six fixed
 * LazyColumn items, one per section, draw from that state. The top bar gets the dark-mode flag,
 * the menu's open state, the list state and a coroutine scope, and its toggle lambda flips the
 * flag that re-themes everything.
 */
package com.lorsato.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorsato.app.ui.theme.PureSignalTheme

/**
 * Typed form of one successful response. timeframes is null when the map has no tf15m key, which
 * hides that card.
 */
private class Dashboard(
    val performance: PerformanceMetric,
    val signals: List<Signal>,
    val winners: List<PairPerformance>,
    val timeframes: TimeframePerformance?
)

/**
 * Accepts either a number or a numeric string, so 65000 and "65000" both give 65000.0. A missing
 * value becomes the text null and throws.
 */
private fun Any?.number() = toString().toDouble()

/**
 * Any bad cast or parse throws, and the caller runs this inside mapCatching, so one missing or
 * mistyped field turns the whole load into a failure. A hit flag counts only when its value equals
 * the Int 1. Side and status are matched by upper-cased enum name, so long gives LONG.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any>.toDashboard() = Dashboard(
    PerformanceMetric(
        this["winRate"] as Double, this["avgRR"] as Double, this["totalSignals"] as Int,
        this["closedTrades"] as Int, this["memberCount"] as Int
    ),
    (this["recentSignals"] as List<Map<String, Any>>).map {
        Signal(
            it["id"] as Int, "${it["symbol"]}", "${it["timeframe"]}", TradeSide.valueOf("${it["side"]}".uppercase()),
            it["entry"].number(), it["t1"].number(), it["t2"].number(), it["t3"].number(),
            TradeStatus.valueOf("${it["status"]}".uppercase()), it["t1Hit"] == 1, it["t2Hit"] == 1, it["t3Hit"] == 1
        )
    },
    (this["topWinners"] as List<Map<String, Any>>).map {
        // Going through text lets wins and losses arrive as either 3 or "3".
        PairPerformance("${it["symbol"]}", "${it["wins"]}".toInt(), "${it["losses"]}".toInt(), it["win_rate"].number())
    },
    if (containsKey("tf15m")) TimeframePerformance(this["tf15m"].number(), this["tf30m"].number(), this["tf1h"].number()) else null
)

private val features = listOf(
    FeatureDetail("Live signals", "Entry and targets", Icons.Default.Notifications, "Hit targets are marked."),
    FeatureDetail("Results", "From closed trades", Icons.Default.CheckCircle, "Every closed trade counts."),
    FeatureDetail("Community", "One feed for all", Icons.Default.Person, "Reach us from the menu.")
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PureSignalApp() {
    val systemDark = isSystemInDarkTheme()
    // Seeded from the system theme at first composition only. After that, only the toggle changes
    // it.
    var darkMode by remember { mutableStateOf(systemDark) }
    var dashboard by remember { mutableStateOf<Result<Dashboard>?>(null) }
    // Keyed on Unit, so recompositions such as the dark-mode toggle do not refetch. The tests
    // expect exactly one request.
    LaunchedEffect(Unit) { dashboard = ApiService().fetchDashboardData().mapCatching { it.toDashboard() } }
    val menuExpanded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    PureSignalTheme(darkMode) {
        Scaffold(topBar = {
            TopAppBar(title = { Text(stringResource(R.string.app_name)) }, actions = {
                TopAppBarActions(
                    darkMode, MaterialTheme.colorScheme.primary, menuExpanded,
                    listState, LocalUriHandler.current, LocalContext.current, scope
                ) { darkMode = !darkMode }
                IconButton(onClick = { menuExpanded.value = true }) { Icon(Icons.Default.MoreVert, "Menu") }
            })
        }) { padding ->
            val data = dashboard?.getOrNull()
            // One item per section: the menu jumps to items 0, 2, 3 and 5.
            LazyColumn(
                Modifier.padding(padding), listState, PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Shows a spinner while the fetch is pending and the exception's message on
                // failure. On success only the tagline shows.
                item {
                    Section("Overview") {
                        Text("Live trading signals")
                        when {
                            dashboard == null -> CircularProgressIndicator()
                            data == null -> Text("${dashboard?.exceptionOrNull()?.message}", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
                // Composes nothing until data arrives, but the item still counts, so the indices
                // of later items stay the same.
                item {
                    data?.performance?.run {
                        Section(
                            "Performance", "Win rate: $winRate%", "Average R:R: $avgRR", "Total signals: $totalSignals",
                            "Closed trades: $closedTrades", "Members: $memberCount"
                        )
                    }
                }
                item { Section("Recent Signals") { data?.signals?.forEach { SignalRow(it) } } }
                item {
                    // With no data the spread array is empty, and the card shows only its title.
                    Section("Top Winners", *data?.winners.orEmpty().map { "${it.symbol}: ${it.wins}W ${it.losses}L, ${it.winRate}%" }.toTypedArray())
                }
                item { data?.timeframes?.run { Section("Timeframes", "15m: $tf15m%", "30m: $tf30m%", "1h: $tf1h%") } }
                item { Section("Features") { features.forEach { FeatureCard(it) } } }
            }
        }
    }
}

/**
 * Draws the title, then one Text per line, then the optional content lambda.
 */
@Composable
private fun Section(title: String, vararg lines: String, content: @Composable ColumnScope.() -> Unit = {}) = Card(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
        lines.forEach { Text(it) }
        content()
    }
}

@Composable
private fun SignalRow(signal: Signal) = with(signal) {
    Column {
        Text("$symbol $timeframe $side", fontWeight = FontWeight.Bold)
        Text("Entry $entry")
        // For example, targets 65500.0 (hit), 66000.0 (hit) and 67000.0 (not hit) give T1 65500.0
        // ✓  T2 66000.0 ✓  T3 67000.0, joined by two spaces.
        Text(listOf(t1 to t1Hit, t2 to t2Hit, t3 to t3Hit).mapIndexed { i, (t, hit) -> "T${i + 1} $t" + if (hit) " ✓" else "" }.joinToString("  "))
        Text(status.name)
    }
}

@Composable
private fun FeatureCard(feature: FeatureDetail) {
    // Each card keeps its own flag. A click anywhere on the card shows or hides the longer text.
    var expanded by remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth().clickable { expanded = !expanded }) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Icon(feature.icon, null, tint = MaterialTheme.colorScheme.tertiary)
            Column {
                Text(feature.title, fontWeight = FontWeight.Bold)
                Text(feature.description)
                if (expanded) Text(feature.expandedDescription, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
