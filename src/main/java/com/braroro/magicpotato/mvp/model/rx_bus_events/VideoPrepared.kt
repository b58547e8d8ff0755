/*
 * Declares a marker class with no fields, so instances carry only their type.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class VideoPrepared
