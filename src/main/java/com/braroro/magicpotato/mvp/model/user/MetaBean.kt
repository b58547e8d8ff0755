/*
 * Holds a user's counters, balance, level and code strings as one value record.
 */
package com.braroro.magicpotato.mvp.model.user

/**
 * Only readNum, listenNum and coinNum are mutable; changing any other field needs copy.
 */
data class MetaBean(
        var readNum: Int,
        var listenNum: Int,
        val signNum: Int,
        val keepSignNum: Int,
        var coinNum: Int,
        val coinAccNum: Int,
        val fansNum: Int,
        val followNum: Int,
        val balance: String,
        val is_paid: String,
        val level: String,
        val rate: String,
        val referrals_num: String,
        val qr_code: String,
        val sig: String,
        val flower_num: Int
)
