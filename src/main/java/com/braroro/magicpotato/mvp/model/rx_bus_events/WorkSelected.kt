/*
 * Wraps one BookBeanSimp, and its equality defers to BookBeanSimp's own equals.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.books.BookBeanSimp

data class WorkSelected(val book: BookBeanSimp)
