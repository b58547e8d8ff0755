/*
 * Declares an empty class whose only information is its type.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class RefreshDone
