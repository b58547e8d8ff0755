/*
 * A class with no payload, so it can be told apart only by its type, not by any value.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class CloseUpdate
