/*
 * Starts a payment for the activity's current term when the order dialog's pay action is clicked,
 * choosing WeChat Pay or Alipay from the activity's mPayWay. Each branch shows the activity's
 * progress dialog and posts an order request with the login token and mTermId. On a successful
 * reply it records mOrderId on the activity and hands the returned payment info to the matching
 * SDK. WeChat gets a PayReq through App.wxApi, while Alipay runs PayTask on a background thread
 * and posts the outcome as an AliPayResult on RxBus. Every Retrofit callback path ends by
 * dismissing the progress dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.mvp.model.pay.AliPayParams
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParams
import com.braroro.magicpotato.mvp.model.rx_bus_events.AliPayResult
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.tencent.mm.sdk.modelpay.PayReq
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isGift is sent with each order request and also decides whether mOrderId keeps the server's
 * order id or is reset to -1.
 */
class OrderDialogPayListener(private val activity: TermDetailsActivity, private val isGift: Boolean) {
    /**
     * The view argument is never read; the branch depends only on activity.mPayWay.
     */
    fun onClick(view: View?) {
        // 0: WeChat Pay, otherwise Alipay
        if (this.activity.mPayWay == 0) {
            // Each callback path below is responsible for dismissing this dialog again.
            this.activity.showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postOrderWeChatPay(
                    mLoginStatus.token,
                    this.activity.mTermId,
                    null,
                    null,
                    null,
                    1,
                    isGift)
                    .enqueue(object : Callback<WeChatPayParams> {
                        // Network or conversion errors land here; the toast appends t's message,
                        // which prints as "null" when t or its message is null.
                        override fun onFailure(call: Call<WeChatPayParams>?, t: Throwable?) {
                            Toast.makeText(this@OrderDialogPayListener.activity, "支付失败: ${t?.message}", Toast.LENGTH_SHORT).show()
                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<WeChatPayParams>?, response: Response<WeChatPayParams>?) {
                            // A null response gives a null code, which also differs from 200, so
                            // it gets the plain failure toast; an HTTP 500 likewise shows it
                            // without any server message.
                            response?.code().let {
                                if (it != 200) Toast.makeText(this@OrderDialogPayListener.activity, "支付失败", Toast.LENGTH_SHORT).show()
                                else response?.body().let {
                                    if (response == null || it == null || it.code != 1) {
                                        Toast.makeText(this@OrderDialogPayListener.activity, "支付失败: ${response?.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    } else {
                                        this@OrderDialogPayListener.activity.debugToast("${response.body()?.content}")
                                        val wxApi = App.wxApi
                                        // With no wxApi no request is sent, and control falls
                                        // through to the dismissal after the let blocks.
                                        if (wxApi != null) {
                                            if (isGift) {
                                                // Gift orders keep the server's order id, which may
                                                // itself be null; other purchases store -1.
                                                this@OrderDialogPayListener.activity.mOrderId = response.body()?.content?.orderId
                                            } else {
                                                this@OrderDialogPayListener.activity.mOrderId = -1
                                            }
                                            val req = PayReq()
                                            val weChatPayInfo = response.body()?.content?.paymentInfo
                                            // Without a signature the request cannot be sent. This
                                            // path dismisses the dialog before returning.
                                            if (weChatPayInfo?.sign == null || weChatPayInfo.sign!!.isEmpty()) {
                                                Toast.makeText(this@OrderDialogPayListener.activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
                                                this@OrderDialogPayListener.activity.dismissProgressDialog()
                                                return
                                            }
                                            // Each PayReq field is copied from the server's
                                            // paymentInfo, with packageX supplying packageValue.
                                            req.appId = weChatPayInfo.appid
                                            req.partnerId = weChatPayInfo.partnerid
                                            req.prepayId = weChatPayInfo.prepayid
                                            req.packageValue = weChatPayInfo.packageX
                                            req.nonceStr = weChatPayInfo.noncestr
                                            req.timeStamp = weChatPayInfo.timestamp
                                            req.sign = weChatPayInfo.sign
                                            wxApi.sendReq(req)
                                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                                            // Because let is inline, this return leaves onResponse
                                            // itself, so the dialog must be dismissed just above
                                            // rather than by the final call.
                                            return
                                        }
                                    }
                                }
                            }
                            // Reached by HTTP failures, failed bodies and a missing wxApi.
                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                        }
                    })
        } else {
            // Same request and checks as the WeChat branch, but the payment info here is a single
            // order string.
            this.activity.showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postOrderAliPay(
                    mLoginStatus.token,
                    this.activity.mTermId,
                    null,
                    null,
                    null,
                    2,
                    isGift)
                    .enqueue(object : Callback<AliPayParams> {
                        override fun onFailure(call: Call<AliPayParams>?, t: Throwable?) {
                            Toast.makeText(this@OrderDialogPayListener.activity, "支付失败: ${t?.message}", Toast.LENGTH_SHORT).show()
                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<AliPayParams>?, response: Response<AliPayParams>?) {
                            response?.code().let {
                                if (it != 200) Toast.makeText(this@OrderDialogPayListener.activity, "支付失败", Toast.LENGTH_SHORT).show()
                                else response?.body().let {
                                    if (response == null || it == null || it.code != 1) {
                                        Toast.makeText(this@OrderDialogPayListener.activity, "支付失败: ${response?.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    } else {
                                        // Same mOrderId rule as the WeChat branch: the server's id
                                        // for gifts, -1 otherwise.
                                        if (isGift) {
                                            this@OrderDialogPayListener.activity.mOrderId = response.body()?.content?.orderId
                                        } else {
                                            this@OrderDialogPayListener.activity.mOrderId = -1
                                        }
                                        val alipayInfo = response.body()?.content?.paymentInfo
                                        // An empty order string is treated the same as a missing
                                        // one, and the early return skips the final dismissal.
                                        if (alipayInfo == null || alipayInfo.isEmpty()) {
                                            Toast.makeText(this@OrderDialogPayListener.activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
                                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                                            return
                                        }
                                        val orderInfo = alipayInfo
                                        val payActivity = this@OrderDialogPayListener.activity
                                        // doAsync moves the payV2 call off the main thread, and
                                        // the outer callback continues immediately.
                                        doAsync {
                                            val alipay = PayTask(payActivity)
                                            val result = alipay.payV2(orderInfo, true)
                                            Log.d("ChargeVipActivity", result.toString())
                                            // The result reaches listeners only through RxBus,
                                            // since onResponse has already returned by the time
                                            // payV2 completes.
                                            RxBus.post(AliPayResult(result))
                                        }
                                    }
                                }
                            }
                            // Runs right after the background task is started, so the progress
                            // dialog closes before Alipay finishes; HTTP and body failures also
                            // end here.
                            this@OrderDialogPayListener.activity.dismissProgressDialog()
                        }
                    })
        }
    }
}
