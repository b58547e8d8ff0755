/*
 * Keeps the loaded system options, plus the year and month read once when the object is first
 * used.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.mvp.model.system.OptionsContentBean

import java.util.Calendar

object mSystemOptions {
    var options: OptionsContentBean? = null

    var currentYear=Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Calendar.MONTH counts from 0, so January is stored as 1.
     */
    var currentMonth=Calendar.getInstance().get(Calendar.MONTH)+1

}
