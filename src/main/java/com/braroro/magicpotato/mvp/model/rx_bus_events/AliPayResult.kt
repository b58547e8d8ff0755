/*
 * Wraps one read-only string-to-string map in a data class, which gives it value equality and
 * copy.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class AliPayResult(
    val result: Map<String, String>
)
