/*
 * Two independent success/failure pairs, one for WeChat Pay parameters and one for Alipay
 * parameters, where each success receives its own simplified params type.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.pay.AliPayParamsSimple
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParamsSimple

interface PayView {
    /** 获取微信支付参数成功 */
    fun getWeChatPayParamsSuccessful(response: WeChatPayParamsSimple)
    /** 网络失败 */
    fun showNetworkErrorWeChatPayParams(e: Throwable)

    /** 获取支付宝支付参数成功 */
    fun getAliPayParamsSuccessful(response: AliPayParamsSimple)
    /** 网络失败 */
    fun showNetworkErrorAliPayParams(e: Throwable)
}
