/*
 * Declares a class with no fields, so its instances carry no payload and differ only by identity.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class BindingPhone
