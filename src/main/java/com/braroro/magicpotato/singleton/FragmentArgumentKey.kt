/*
 * String keys for fragment arguments, each equal to its constant name.
 */
package com.braroro.magicpotato.singleton

object FragmentArgumentKey {
    val TERM_ID = "TERM_ID"
    val IS_NOT_BUT = "IS_NOT_BUT"
}
