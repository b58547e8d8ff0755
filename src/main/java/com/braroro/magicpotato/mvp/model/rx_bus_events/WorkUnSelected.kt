/*
 * Wraps a BookBeanSimp as a type distinct from WorkSelected, so the two never compare equal.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.books.BookBeanSimp

data class WorkUnSelected(val book: BookBeanSimp)
