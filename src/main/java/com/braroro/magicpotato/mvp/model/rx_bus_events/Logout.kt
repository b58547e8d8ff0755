/*
 * A class with no fields, and each instance is equal only to itself.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class Logout
