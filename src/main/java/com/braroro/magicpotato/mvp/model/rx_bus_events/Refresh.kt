/*
 * Carries no data, and two separately created instances never compare equal.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class Refresh
