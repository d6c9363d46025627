/*
 * Aggregate figures whose names and types match the performance values ApiService reads.
 */
package com.lorsato.app

data class PerformanceMetric(
    val winRate: Double,
    val avgRR: Double,
    val totalSignals: Int,
    val closedTrades: Int,
    val memberCount: Int
)
