/*
 * Five states held in Signal.status; nothing here limits transitions.
 */
package com.lorsato.app

enum class TradeStatus { WIN, LOSS, PENDING, OPEN, CLOSED }
