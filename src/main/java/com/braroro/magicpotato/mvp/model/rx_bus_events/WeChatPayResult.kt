/*
 * Holds an integer result code, and two instances are equal exactly when their codes match.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class WeChatPayResult(val code: Int)//微信支付结果
