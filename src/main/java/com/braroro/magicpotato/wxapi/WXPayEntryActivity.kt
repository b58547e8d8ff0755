package com.braroro.magicpotato.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braroro.magicpotato.App
import com.braroro.magicpotato.mvp.model.rx_bus_events.WeChatPayResult
import com.braroro.magicpotato.singleton.RxBus
import com.tencent.mm.sdk.constants.ConstantsAPI
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler

/**
 * WeChat delivers the pay result here (found by its wxapi package and class name); the screens that
 * started the payment get it as a WeChatPayResult.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        App.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.post(WeChatPayResult(resp.errCode))
        }
        finish()
    }
}
