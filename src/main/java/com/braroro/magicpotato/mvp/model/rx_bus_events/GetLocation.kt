/*
 * Holds province and city strings as var properties, so they can be reassigned after construction.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class GetLocation(
    var province: String,
    var city: String
)
