/*
 * Win and loss counts plus a win rate for a single trading symbol.
 */
package com.lorsato.app

data class PairPerformance(val symbol: String, val wins: Int, val losses: Int, val winRate: Double)
