/*
 * Integer codes naming the purpose of a requested security code.
 */
package com.braroro.magicpotato.singleton

object ContractSecurityCodeType {
    val REGISTER = 2
    val RETRIEVE_PWD = 3
    val PROMOTER = 4
    val BINDING = 5
    val ADD_ACCOUNT = 6
    val CHANGE_PWD = 3//这里用找回密码的code 3，没bug
}
