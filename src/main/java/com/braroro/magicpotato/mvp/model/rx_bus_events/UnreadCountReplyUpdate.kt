/*
 * Class with no fields; not being a data class, its instances compare by identity.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

class UnreadCountReplyUpdate
