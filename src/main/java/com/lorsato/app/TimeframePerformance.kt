/*
 * Holds one Double per timeframe field; no range is enforced.
 */
package com.lorsato.app

data class TimeframePerformance(
    val tf15m: Double,
    val tf30m: Double,
    val tf1h: Double,
)
