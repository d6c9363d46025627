/*
 * Immutable record of one signal: its symbol, timeframe, side, status, an entry value, and levels
 * t1 to t3, each with its own hit flag.
 */
package com.lorsato.app

data class Signal(
    val id: Int,
    val symbol: String,
    val timeframe: String,
    val side: TradeSide,
    val entry: Double,
    val t1: Double,
    val t2: Double,
    val t3: Double,
    val status: TradeStatus,
    val t1Hit: Boolean,
    val t2Hit: Boolean,
    val t3Hit: Boolean,
)
