/*
 * A class with no fields, so its type is the only information an instance conveys.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class Login
