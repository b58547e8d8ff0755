package com.braroro.magicpotato.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.mvp.model.pay.AliPayParams
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParams
import com.braroro.magicpotato.mvp.model.rx_bus_events.AliPayResult
import com.braroro.magicpotato.singleton.ContractSimple
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the server for payment parameters and hands them to the WeChat SDK when mPayWay is 0,
 * otherwise to Alipay.
 */
suspend fun CoroutineScope.payForOrder(activity: TermDetailsJoinActivity, isGitf: Boolean, view: View?)  = 			run<Unit>
			{

				if (activity.mPayWay == 0) { // 获取微信支付

					activity.showProgressDialog()

					// 获得参数
					mRetrofitServiceHolder.mRetrofitService.postOrderWeChatPay(
							mLoginStatus.token,
							activity.mTermId,
							null,
							null,
							null,
							null,
							isGitf
					).enqueue(object : Callback<WeChatPayParams?> {
						override fun onFailure(call: Call<WeChatPayParams?>?, t: Throwable?) {
							Toast.makeText(activity, "支付失败: " + t?.message, Toast.LENGTH_SHORT).show()
							activity.dismissProgressDialog()
						}

						override fun onResponse(call: Call<WeChatPayParams?>?, response: Response<WeChatPayParams?>?) {
							// Only HTTP 200 with a body whose code is 1 counts as success;
							// anything else shows a failure toast.
							if (response?.code() == 200) {
								val params = response?.body()
								if (params != null && params?.code == 1) {
									activity.debugToast("" + params?.content)

									// start pay
									// 启动微信支付
									// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
									val api = WXAPIFactory.createWXAPI(activity, ContractSimple.WE_CHAT_APP_ID, false)
									api.registerApp(ContractSimple.WE_CHAT_APP_ID)


									if (api != null) {
										// 订单id
										if (isGitf) {
											// A gift order keeps the server's order id for the
											// payment result; otherwise -1 is stored.
											activity.mOrderId = params?.content?.orderId
										} else {
											activity.mOrderId = -1
										}

										val req = PayReq()
										val weChatPayInfo = params?.content?.paymentInfo
										if (weChatPayInfo != null) {
											// A missing or empty sign is treated as a server
											// fault, so no request is sent.
											if (weChatPayInfo?.sign?.isNotEmpty() == true) {
												req.appId = weChatPayInfo?.appid
												req.partnerId = weChatPayInfo?.partnerid
												req.prepayId = weChatPayInfo?.prepayid
												req.packageValue = weChatPayInfo?.packageX
												req.nonceStr = weChatPayInfo?.noncestr
												req.timeStamp = weChatPayInfo?.timestamp
												req.sign = weChatPayInfo?.sign
												api?.sendReq(req)
												// Dismissed here because the return skips the
												// dismissal at the end of the callback.
												activity.dismissProgressDialog()
												return
											} else {
												Toast.makeText(activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
												return
											}
										} else {
											Toast.makeText(activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
											return
										}


									}


								} else {
									Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
								}

							} else {
								Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
							}
							// Reached after either failure toast above.
							activity.dismissProgressDialog()
						}


					})
				} else {
					activity.showProgressDialog()
					// 启动支付宝支付
					// 获得参数
					mRetrofitServiceHolder.mRetrofitService.postOrderAliPay(
							mLoginStatus.token,
							activity.mTermId,
							null,
							null,
							null,
							null,
							isGitf
					).enqueue(object : Callback<AliPayParams?> {
						override fun onFailure(call: Call<AliPayParams?>?, t: Throwable?) {
							Toast.makeText(activity, "支付失败: " + t?.message, Toast.LENGTH_SHORT).show()
							activity.dismissProgressDialog()
						}

						override fun onResponse(call: Call<AliPayParams?>?, response: Response<AliPayParams?>?) {
							if (response?.code() == 200) {
								val params = response?.body()
								if (params != null && params?.code == 1) {

									// 设置回调的订单id
									if (isGitf) {
										// Same rule as the WeChat branch: gift orders keep the
										// server id, others store -1.
										activity.mOrderId = params?.content?.orderId
									} else {
										activity.mOrderId = -1
									}

									val orderInfo = params?.content?.paymentInfo

									// A null or empty order string cannot be passed to PayTask.
									if (orderInfo == null || orderInfo.isEmpty()) {
										Toast.makeText(activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
										return
									} else {
										// payV2 blocks until the user finishes paying, so it runs
										// off the main thread and its result is posted on RxBus
										// instead of returned.
										doAsync {
											val alipay = PayTask(activity)
											val result = alipay.payV2(orderInfo, true)
											Log.d("ChargeVipActivity", result.toString())

											RxBus.post(AliPayResult(result))
										}
									}


								} else {
									Toast.makeText(activity, "支付失败: " + response?.body()?.msg, Toast.LENGTH_SHORT).show()
								}

							} else {
								Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show()
							}
							activity.dismissProgressDialog()
						}


					})
				}

			}
