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
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorsato.app.ui.theme.PureSignalTheme

private class Dashboard(
    val performance: PerformanceMetric,
    val signals: List<Signal>,
    val winners: List<PairPerformance>,
    val timeframes: TimeframePerformance?
)

@Suppress("UNCHECKED_CAST")
private fun Map<String, Any>.toDashboard() = Dashboard(
    PerformanceMetric(
        this["winRate"] as Double, this["avgRR"] as Double, this["totalSignals"] as Int,
        this["closedTrades"] as Int, this["memberCount"] as Int
    ),
    (this["recentSignals"] as List<Map<String, Any>>).map {
        Signal(
            it["id"] as Int, it["symbol"] as String, it["timeframe"] as String,
            TradeSide.valueOf((it["side"] as String).uppercase()),
            (it["entry"] as String).toDouble(), (it["t1"] as String).toDouble(),
            (it["t2"] as String).toDouble(), (it["t3"] as String).toDouble(),
            TradeStatus.valueOf((it["status"] as String).uppercase()),
            it["t1Hit"] == 1, it["t2Hit"] == 1, it["t3Hit"] == 1
        )
    },
    (this["topWinners"] as List<Map<String, Any>>).map {
        PairPerformance(
            it["symbol"] as String, (it["wins"] as String).toInt(),
            (it["losses"] as String).toInt(), (it["win_rate"] as String).toDouble()
        )
    },
    if (containsKey("tf15m")) {
        TimeframePerformance(this["tf15m"] as Double, this["tf30m"] as Double, this["tf1h"] as Double)
    } else null
)

private val features = listOf(
    FeatureDetail(
        "Live signals", "Entry and three targets for every trade", Icons.Default.Notifications,
        "Each signal gives its side, entry and targets T1 to T3; a target is marked once price reaches it."
    ),
    FeatureDetail(
        "Tracked results", "Win rate and R:R from closed trades", Icons.Default.CheckCircle,
        "Every closed trade counts toward the win rate, the average risk to reward and the pair rankings."
    ),
    FeatureDetail(
        "Community", "Members share one signal feed", Icons.Default.Person,
        "Reach the team on Telegram or WhatsApp from the menu."
    )
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PureSignalApp() {
    val systemDark = isSystemInDarkTheme()
    var darkMode by remember { mutableStateOf(systemDark) }
    var dashboard by remember { mutableStateOf<Result<Dashboard>?>(null) }
    LaunchedEffect(Unit) {
        dashboard = ApiService().fetchDashboardData().mapCatching { it.toDashboard() }
    }
    val menuExpanded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    PureSignalTheme(darkMode) {
        Scaffold(topBar = {
            TopAppBar(title = { Text(stringResource(R.string.app_name)) }, actions = {
                TopAppBarActions(
                    darkMode, MaterialTheme.colorScheme.primary.toArgb().toLong(), menuExpanded,
                    listState, LocalUriHandler.current, LocalContext.current, scope
                ) { darkMode = !darkMode }
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, "Menu")
                }
            })
        }) { padding ->
            val data = dashboard?.getOrNull()
            // One item per section: the menu jumps to items 0, 2, 3 and 5.
            LazyColumn(
                Modifier.padding(padding), listState, PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {
                    Section("Overview") {
                        Text("Trading signals and their results")
                        when {
                            dashboard == null -> CircularProgressIndicator()
                            data == null -> Text(
                                dashboard?.exceptionOrNull()?.message ?: "Loading failed",
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
                item {
                    data?.performance?.run {
                        Section("Performance") {
                            Text("Win rate: $winRate%")
                            Text("Average R:R: $avgRR")
                            Text("Total signals: $totalSignals")
                            Text("Closed trades: $closedTrades")
                            Text("Members: $memberCount")
                        }
                    }
                }
                item {
                    Section("Recent Signals") { data?.signals?.forEach { SignalRow(it) } }
                }
                item {
                    Section("Top Winners") {
                        data?.winners?.forEach { Text("${it.symbol}: ${it.wins}W ${it.losses}L, ${it.winRate}%") }
                    }
                }
                item {
                    data?.timeframes?.run {
                        Section("Timeframes") {
                            Text("15m: $tf15m%")
                            Text("30m: $tf30m%")
                            Text("1h: $tf1h%")
                        }
                    }
                }
                item {
                    Section("Features") { features.forEach { FeatureCard(it) } }
                }
            }
        }
    }
}

@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) = Card(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
        content()
    }
}

@Composable
private fun SignalRow(signal: Signal) = Column {
    val colors = MaterialTheme.colorScheme
    Text(
        "${signal.symbol} ${signal.timeframe} ${signal.side}", fontWeight = FontWeight.Bold,
        color = if (signal.side == TradeSide.LONG) colors.secondary else colors.error
    )
    Text("Entry ${signal.entry}")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(signal.t1 to signal.t1Hit, signal.t2 to signal.t2Hit, signal.t3 to signal.t3Hit)
            .forEachIndexed { i, (target, hit) ->
                Text("T${i + 1} $target" + if (hit) " ✓" else "", color = if (hit) colors.secondary else colors.onSurface)
            }
    }
    Text(signal.status.name)
}

@Composable
private fun FeatureCard(feature: FeatureDetail) {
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
