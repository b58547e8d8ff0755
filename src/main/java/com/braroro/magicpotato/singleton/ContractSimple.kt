/*
 * Holds the WeChat app id as one shared string constant.
 */
package com.braroro.magicpotato.singleton

object ContractSimple {
    val WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"//正式APPID
}
