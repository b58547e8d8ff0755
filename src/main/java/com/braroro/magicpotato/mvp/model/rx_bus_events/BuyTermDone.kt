/*
 * A marker type with no fields; as a plain class, two instances are equal only if they are the
 * same object.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class BuyTermDone
