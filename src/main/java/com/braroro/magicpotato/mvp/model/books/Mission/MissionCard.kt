/*
 * Immutable holder that pairs code and msg strings with one MissionCardBean as its content.
 */
package com.braroro.magicpotato.mvp.model.books.Mission

data class MissionCard(val code:String,
                       val msg:String,
                       val content:MissionCardBean)
