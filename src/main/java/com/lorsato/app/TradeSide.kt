/*
 * The two directions a trade can take, stored in Signal.side.
 */
package com.lorsato.app

enum class TradeSide { LONG, SHORT }
