/*
 * Integer codes 1 to 3 for open, main and offline courses.
 */
package com.braroro.magicpotato.singleton

object ContractTermType {
    //公开课
    val COURSE_OPEN = 1
    //主课
    val COURSE_MAIN = 2
    //线下面授课
    val COURSE_OFFLINE = 3
}
