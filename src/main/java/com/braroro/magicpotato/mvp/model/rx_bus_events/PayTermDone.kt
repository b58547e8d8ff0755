package com.braroro.magicpotato.mvp.model.rx_bus_events

/**
 * A class with no fields; since it is not a data class, it keeps identity equality and the default
 * toString.
 */
class PayTermDone
