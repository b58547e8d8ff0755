/*
 * Shows one page of a paged order list inside OrderListActivity and handles the actions each row
 * offers: paying, cancelling, claiming a gift, confirming receipt, viewing shipping details and
 * sharing. Rows load through OrderListPresenter ten at a time, and the OrderView callbacks fill
 * mOrderList, which the adapter renders. A payment starts in onPayClick, which records the order
 * and its position and opens the order dialog; "go pay" asks PayPresenter for WeChat or Alipay
 * parameters, the success callback launches the SDK and sets mPayPending, and the result comes
 * back as an RxBus event. The subscribers registered in onCreate handle that event only while the
 * flag is set. Cancel, gift-claim and confirm-receipt requests go straight to the Retrofit service
 * and patch the affected row in place when the server answers HTTP 200.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.Constants
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.alipay.PayResult
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.order.OrderBean
import com.braroro.magicpotato.mvp.model.order.OrderBeanList
import com.braroro.magicpotato.mvp.model.pay.AliPayParamsSimple
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParamsSimple
import com.braroro.magicpotato.mvp.model.rx_bus_events.AliPayResult
import com.braroro.magicpotato.mvp.model.rx_bus_events.PayTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.Refresh
import com.braroro.magicpotato.mvp.model.rx_bus_events.RefreshDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.WeChatPayResult
import com.braroro.magicpotato.mvp.presenter.user.OrderListPresenter
import com.braroro.magicpotato.mvp.presenter.user.PayPresenter
import com.braroro.magicpotato.mvp.view.user.OrderView
import com.braroro.magicpotato.mvp.view.user.PayView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.activity.OrderListActivity
import com.braroro.magicpotato.ui.activity.ShowAddressActivity
import com.braroro.magicpotato.ui.adapter.AdapterOrder
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleLinearLayoutManager
import com.tencent.mm.sdk.modelpay.PayReq
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivityForResult

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the adapter's row-click listener and as the view for both presenters, so every network
 * result for this page arrives in one of the overridden callbacks below.
 */
class OrdersFragment : BaseFragment(), OrderView, PayView, AdapterOrder.OnItemClickLitener {
    init {
        myLogger.init("OrdersFragment")
    }

    /**
     * The adapter is built on this same list, so it renders whatever is put here.
     * getOrdersSuccessful clears and refills it, and its size is the offset for the next page
     * request.
     */
    private val mOrderList: ArrayList<OrderBean> = ArrayList()
    /**
     * Each presenter gets its own disposable set, created on first use and ended in onDestroy
     * through unSubscribe.
     */
    private val mOrderListPresenter by lazy {
        OrderListPresenter(CompositeDisposable(), this)
    }
    private val mPayPresenter by lazy {
        PayPresenter(CompositeDisposable(), this)
    }
    private val mAdapterOrder by lazy {
        AdapterOrder(mOrderList)
    }
    /**
     * Set in onCreateView and used by the scroll listener to turn the host's pull-to-refresh on or
     * off.
     */
    private var parentActivity: OrderListActivity? = null
    /**
     * 0 selects WeChat and 1 selects Alipay, going by the labels set in the dialogs. The value is
     * read from preferences once per instance and written back only when the pay-way dialog is
     * confirmed.
     */
    private var mPayWay = mPreference.preferencePayWay
    private var mOrderDialog: Dialog? = null
    /**
     * showOrderDialog and showShareDialog set both fields. After a successful parameter fetch for
     * a non-gift order, the fetch callback empties mOrderId, so an empty id at success time means
     * an ordinary order and a non-empty id means a gift to share.
     */
    private var mIsGift = false
    private var mOrderId = ""
    /**
     * Created on the first showPayWayDialog call and reused after that. Code that may run before
     * then checks isInitialized first.
     */
    private lateinit var payWayDialog: Dialog
    private var mUMWeb: UMWeb? = null
    /**
     * The row targeted by the last pay or gift-claim click. The payment result handlers and
     * onActivityResult update the order through these two fields.
     */
    private var mCurOrderPos = 0
    private var mCurOrder: OrderBean? = null
    /**
     * Set true only when an SDK payment is launched, and cleared by the first result event that
     * passes the guard, so each launch is handled at most once by this page.
     */
    private var mPayPending = false

    /**
     * Null when no arguments or no type were given. It is passed unchanged to each list request.
     */
    private val mOrderType: String? by lazy { arguments?.getString(ARGUMENT_STATUS) }

    /**
     * Makes the first load happen once, the first time the page becomes visible, instead of on
     * creation.
     */
    private var firstInit = true

    /**
     * Filled in by showShareDialog each time it builds the share content.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""

    companion object {
        const val ARGUMENT_STATUS = "ARGUMENT_STATUS"
        /**
         * Puts the type into the fragment arguments, which Android keeps when it recreates the
         * fragment, rather than into a field.
         */
        fun newInstance(type: String?): OrdersFragment {
            val bundle = Bundle()
            bundle.putString(ARGUMENT_STATUS, type)
            val fragment = OrdersFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Handles the raw result map that getAliPayParamsSuccessful posts from its background task,
     * switching to the main thread before any view is touched. For example, resultStatus "9000"
     * shows success, then either posts PayTermDone (empty mOrderId) or opens the share dialog,
     * sets the order's status to 1 and redraws its row.
     */
    private fun subscribeAliPayResult(): Disposable {
        return RxBus.toFlowable(AliPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    // every page of the list gets the result: only the one paying an order (onPayClick) handles it
                    if (mCurOrder == null || !mPayPending) return@subscribe
                    // The flag is cleared before branching, so a failed or cancelled payment also
                    // ends the pending state.
                    mPayPending = false
                    val payResult = PayResult(result.result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    run {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activity, "支付成功~", Toast.LENGTH_SHORT).show()
                            // An empty mOrderId here means getAliPayParamsSuccessful cleared it
                            // for a non-gift order. Gift orders keep their id and go to the share
                            // dialog instead.
                            if (mOrderId.isEmpty()) {
                                RxBus.post(PayTermDone())
                            } else {
                                showShareDialog(mCurOrder!!)
                            }
                            // The row is updated locally and redrawn, with no list reload.
                            mCurOrder?.status = 1
                            mAdapterOrder.notifyItemChanged(mCurOrderPos)
                        } else {
                            // The remaining codes only show a toast and leave the row unchanged.
                            // The "confirming" codes do not keep the payment pending, so a later
                            // event for the same order is ignored.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(activity, "正在确认支付结果...", Toast.LENGTH_SHORT).show()
                            } else if (TextUtils.equals(resultStatus, "6004")) {
                                Toast.makeText(activity, "正在确认支付结果...", Toast.LENGTH_SHORT).show()
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(activity, "已取消支付", Toast.LENGTH_SHORT).show()
                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(activity, "订单支付失败", Toast.LENGTH_SHORT).show()
                            }
                        }

                        Unit
                    }
                }
    }

    /**
     * Guarded like the Alipay handler, and also by App.isShowWXResult.
     * getWeChatPayParamsSuccessful sets that flag to false when it sends the request, and this
     * handler sets it back to true, so one result shows once. Codes 0, -1 and -2 each get a toast.
     * Any other code shows nothing, but still resets both flags.
     */
    private fun subscribeWeChatPayResult(): Disposable {
        return RxBus.toFlowable(WeChatPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (mCurOrder == null || !mPayPending) return@subscribe
                    mPayPending = false
                    run {
                        if (!App.isShowWXResult) {
                            when (result.code) {
                                0 -> {
                                    Toast.makeText(activity, "支付成功~", Toast.LENGTH_SHORT).show()
                                    if (mOrderId.isEmpty()) {
                                        RxBus.post(PayTermDone())
                                    } else {
                                        showShareDialog(mCurOrder!!)
                                    }
                                    mCurOrder?.status = 1
                                    mAdapterOrder.notifyItemChanged(mCurOrderPos)
                                    // The pay-way dialog exists only if the user opened it.
                                    // Without this check, cancel would throw an
                                    // UninitializedPropertyAccessException.
                                    if (::payWayDialog.isInitialized) {
                                        payWayDialog.cancel()
                                    }
                                }
                                -1 -> Toast.makeText(activity, "支付失败！未知错误", Toast.LENGTH_SHORT).show()
                                -2 -> Toast.makeText(activity, "已取消支付", Toast.LENGTH_SHORT).show()
                            }
                            App.isShowWXResult = true
                        }
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed once per fragment instance. Every page of the list subscribes to the same
        // events, so the mPayPending check inside each handler decides which page reacts.
        mCompositeDisposable.add(subscribeWeChatPayResult())

        mCompositeDisposable.add(subscribeAliPayResult())
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_orders, container, false) as ViewGroup
        // Requires the host to be OrderListActivity; the cast throws otherwise.
        parentActivity = activity as OrderListActivity
        val recyclerOrders = view.findViewById<RecyclerView>(R.id.recyclerOrders)
        recyclerOrders.layoutManager = MyRecycleLinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        recyclerOrders.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 列表滚动到顶部时才允许下拉刷新
                val topRowVerticalPosition = if (recyclerView == null || recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                parentActivity!!.getRefresh().isEnabled = topRowVerticalPosition >= 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // The adapter shows this layout when it has no rows.
        val errorView = activity?.layoutInflater?.inflate(R.layout.layout_empty, null)

        mAdapterOrder.setEmptyView(errorView)
        mAdapterOrder.setOnItemClickLitener(this)
        mAdapterOrder.setOnLoadMoreListener({
            // Full pages of 10 mean more may exist. For example, 20 rows request offset 20 with
            // size 10, while 23 rows or 0 rows end loading. The size 10 here must match the page
            // size used in reFetchData and setUserVisibleHint.
            if (mOrderList.size != 0 && mOrderList.size % 10 == 0)
                mOrderListPresenter.getMoreOrderList(mLoginStatus.token, mOrderType, mOrderList.size, 10)
            else
                mAdapterOrder.loadMoreEnd()
        },
                recyclerOrders)
        recyclerOrders.adapter = mAdapterOrder
        // Adds a 20-unit transparent line above the first row only, leaving a gap before the first
        // card. Every other row gets the builder's default divider.
        recyclerOrders.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var divider: Y_Divider
                if (itemPosition == 0) {
                    divider = Y_DividerBuilder()
                            .setTopSideLine(true, resources.getColor(android.R.color.transparent), 20.0f, 0f, 0f)
                            .create()
                } else {
                    divider = Y_DividerBuilder()
                            .create()
                }
                return divider
            }
        })
        return view
    }

    /**
     * Shows the progress dialog, then calls deleteOrder asynchronously. Both callbacks return
     * early when the fragment has no activity. On HTTP 200 the row at the clicked position is
     * marked with status -1 and redrawn.
     */
    override fun onCancleClick(data: OrderBean, position: Int) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.deleteOrder(mLoginStatus.token, mOrderList[position].id).enqueue(object: retrofit2.Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                if (activity == null) return
                Toast.makeText(activity, "订单取消失败: ${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                if (activity == null) return
                if (response?.code() != 200) {
                    Toast.makeText(activity, "订单取消失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "取消订单成功~", Toast.LENGTH_SHORT).show()
                    mOrderList[position].status = -1
                    mAdapterOrder.notifyItemChanged(position)
                }
                dismissProgressDialog()
            }
        })
    }

    /**
     * Records the order and its position so the payment result handlers know which row to update,
     * then opens the order dialog.
     */
    override fun onPayClick(data: OrderBean, position: Int) {
        mCurOrder = mOrderList[position]
        mCurOrderPos = position
        showOrderDialog(mOrderList[position])
    }

    /**
     * Records the order and its position, then opens ShowAddressActivity with request code 110.
     * onActivityResult reads the chosen address id and submits the claim.
     */
    override fun onGetGiftClick(data: OrderBean, position: Int) {
        mCurOrder = data
        mCurOrderPos = position
        startActivityForResult<ShowAddressActivity>(110)
    }

    override fun onSeeClick(data: OrderBean, position: Int) {
        showLogisticsDialog(mOrderList[position])
    }

    /**
     * Confirms receipt through changeOrder with no address id.
     */
    override fun onSureGetGiftClick(data: OrderBean, position: Int) {
        changeOrder(data, Constants.TYPE_ORDER_SURE, null, position)
    }

    /**
     * Opens the share dialog directly, without a payment first.
     */
    override fun onSendGiftClick(data: OrderBean, position: Int) {
        showShareDialog(mOrderList[position])
    }

    /**
     * Resets the adapter's load-more state and reloads the first page (offset 0, size 10).
     * getOrdersSuccessful then replaces the list.
     */
    fun reFetchData() {
        mAdapterOrder.loadMoreComplete()
        mOrderListPresenter.getOrderList(mLoginStatus.token, mOrderType, 0, 10)
    }

    /**
     * The presenters are lazy, so if one was never used, reading it here creates it just to
     * unsubscribe.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrderListPresenter.unSubscribe()
        mPayPresenter.unSubscribe()
    }

    /**
     * Runs the first load and posts Refresh only the first time the page becomes visible. Swiping
     * back to the page later does not reload it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && firstInit) {
            mOrderListPresenter.getOrderList(mLoginStatus.token, mOrderType, 0, 10)
            RxBus.post(Refresh())
            firstInit = false
        }
    }

    /**
     * Replaces the whole list. Null or empty content leaves the list empty, so the empty view
     * shows. RefreshDone is posted on success and on failure alike.
     */
    override fun getOrdersSuccessful(response: OrderBeanList) {
        mOrderList.clear()
        val orders = response.content
        if (orders != null && orders.isNotEmpty()) {
            mOrderList.addAll(orders)
        }
        mAdapterOrder.notifyDataSetChanged()
        RxBus.post(RefreshDone())
    }

    override fun showNetworkErrorOrders(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorOrders")
        RxBus.post(RefreshDone())
    }

    /**
     * A non-empty page is appended and load-more stays open. A null or empty page ends loading.
     */
    override fun getMoreOrdersSuccessful(response: OrderBeanList) {
        val orders = response.content
        if (orders != null && orders.isNotEmpty()) {
            mAdapterOrder.addData(orders)
            mAdapterOrder.loadMoreComplete()
        } else {
            mAdapterOrder.loadMoreEnd()
        }
    }

    /**
     * Marks the current load-more attempt as failed instead of ended.
     */
    override fun showNetworkErrorMoreOrders(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreOrders")
        mAdapterOrder.loadMoreFail()
    }

    /**
     * Clears mOrderId for non-gift orders so the result handler posts PayTermDone instead of
     * sharing. If App.wxApi is null, the method only dismisses the progress dialog. A missing body
     * or sign shows an error toast and stops. Otherwise it copies the server fields into a PayReq,
     * sends it, and arms both App.isShowWXResult and mPayPending so the next result is handled
     * once.
     */
    override fun getWeChatPayParamsSuccessful(response: WeChatPayParamsSimple) {
        if (!mIsGift) {
            mOrderId = ""
        }
        // run is inline, so the return inside it leaves getWeChatPayParamsSuccessful itself.
        run {
            if (App.wxApi != null) {
                val req = PayReq()
                val weixinPay = response.content
                if (weixinPay == null || weixinPay.sign.isNullOrEmpty()) {
                    Toast.makeText(activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
                    dismissProgressDialog()
                    return
                }
                req.appId = weixinPay.appid
                req.partnerId = weixinPay.partnerid
                req.prepayId = weixinPay.prepayid
                req.packageValue = weixinPay.packageX
                req.nonceStr = weixinPay.noncestr
                req.timeStamp = weixinPay.timestamp
                req.sign = weixinPay.sign
                App.wxApi.sendReq(req)
                App.isShowWXResult = false
                mPayPending = true
                dismissProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }
    }

    override fun showNetworkErrorWeChatPayParams(e: Throwable) {
        dismissProgressDialog()
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWeChatPayParams")
    }

    /**
     * Clears mOrderId for non-gift orders, as the WeChat path does. mPayPending is set before the
     * task starts, so the event the task posts passes the handler's guard. payV2 blocks until the
     * user finishes, so it runs on a doAsync background thread, and its result reaches
     * subscribeAliPayResult over RxBus. The progress dialog is dismissed at once, not after
     * payment.
     */
    override fun getAliPayParamsSuccessful(response: AliPayParamsSimple) {
        if (!mIsGift) {
            mOrderId = ""
        }
        val orderInfo = response.content
        if (orderInfo == null || orderInfo.isEmpty()) {
            Toast.makeText(activity, "服务器故障，获取订单信息失败！", Toast.LENGTH_SHORT).show()
            dismissProgressDialog()
            return
        }
        run {
            mPayPending = true
            doAsync {
                val alipay = PayTask(activity)
                val result = alipay.payV2(orderInfo, true)
                Log.d("ChargeVipActivity", result.toString())

                RxBus.post(AliPayResult(result))
            }
        }
        dismissProgressDialog()
    }

    override fun showNetworkErrorAliPayParams(e: Throwable) {
        dismissProgressDialog()
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorAliPayParams")
    }

    /**
     * Sets mIsGift and mOrderId for the payment callbacks. It takes the coupon and original price
     * from the first item, shows totalFee with the original price struck through, and labels the
     * pay way from mPayWay; any value other than 0 or 1 keeps the layout's default label. "Go pay"
     * reads mPayWay when clicked, so a later switch applies without reopening the dialog.
     */
    private fun showOrderDialog(orderBean: OrderBean) {
        mIsGift = orderBean.gift
        mOrderId = orderBean.id
        val orderDialog = Dialog(activity, R.style.BottomDialogStyle)
        val orderView = activity!!.layoutInflater.inflate(R.layout.layout_dialog_pay, null)

        // 判断是否有优惠券
        val couponAmount = orderBean.items?.get(0)?.couponAmount
        val textIsHasCoupon = orderView.findViewById<TextView>(R.id.textIsHasCoupon)
        if (couponAmount != null && couponAmount.isNotEmpty()) {
            textIsHasCoupon.setTextColor(resources.getColor(R.color.orange))
            textIsHasCoupon.text = "${couponAmount}元优惠券"
        } else {
            textIsHasCoupon.setTextColor(resources.getColor(R.color.text_gery))
            textIsHasCoupon.text = "暂无可用优惠券"
        }

        // 关闭弹窗
        val btnDialogClose = orderView.findViewById<View>(R.id.btnDialogClose)
        btnDialogClose.onClick { onOrderDialogClose(orderDialog) }

        // 订单价格
        val textPrice2 = orderView.findViewById<TextView>(R.id.textPrice2)
        textPrice2.text = "¥ ${orderBean.totalFee}"

        val textDiscountHint2 = orderView.findViewById<TextView>(R.id.textDiscountHint2)
        // 商品原始标价
        textDiscountHint2.text = "¥ ${orderBean.items?.get(0)?.originalPrice}"
        textDiscountHint2.paintFlags = textDiscountHint2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // 支付方式切换
        val btnSwitchPayWay = orderView.findViewById<TextView>(R.id.btnSwitchPayWay)
        when (mPayWay) {
            0 -> {
                btnSwitchPayWay.setText("微信支付")
            }
            1 -> {
                btnSwitchPayWay.setText("支付宝")
            }
        }
        btnSwitchPayWay.onClick { showPayWayDialog() }

        // 去支付
        val btnGoPay = orderView.findViewById<View>(R.id.btnGoPay)

        btnGoPay.onClick {
            showProgressDialog()
            if (mPayWay == 0) {
                mPayPresenter.getWeChatPayparams(mLoginStatus.token, orderBean.id)
            } else {
                mPayPresenter.getAliPayParams(mLoginStatus.token, orderBean.id)
            }
        }

        orderDialog.setContentView(orderView)
        // Pinned to the bottom at full screen width, so it looks like a bottom sheet.
        orderDialog.window.setGravity(Gravity.BOTTOM)
        val lp = orderDialog.window.attributes
        lp.width = getScreenWidth(activity!!)
        orderDialog.window.attributes = lp
        // Kept so the pay-way dialog's confirm button can relabel this dialog's switch button.
        mOrderDialog = orderDialog
        mOrderDialog?.show()
    }

    private fun onOrderDialogClose(orderDialog: Dialog) {
        orderDialog.dismiss()
    }

    /**
     * The dialog object is reused, but its content is inflated again on each call, so the
     * highlighted option always matches the current mPayWay. Selecting an option changes mPayWay
     * at once. Confirming only saves it to preferences and relabels the order dialog.
     */
    private fun showPayWayDialog() {
        if (!::payWayDialog.isInitialized) {
            payWayDialog = Dialog(activity, R.style.BottomDialogStyle)
        }

        val payWayView = activity!!.layoutInflater.inflate(R.layout.layout_dialog_pay_way, null)
        val btnPayDialogClose = payWayView.findViewById<View>(R.id.btnDialogClose)
        btnPayDialogClose.onClick { payWayDialog.cancel() }
        val btnSureWay = payWayView.findViewById<View>(R.id.btnSureWay)
        btnSureWay.onClick {
            mPreference.preferencePayWay = mPayWay
            when (mPayWay) {
                0 -> {
                    mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)?.text = "微信支付"
                }
                1 -> {
                    mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)?.text = "支付宝"
                }
            }
            payWayDialog.cancel()
        }
        val btnWeChatPay = payWayView.findViewById<View>(R.id.btnWeChatPay)
        val btnAliPay = payWayView.findViewById<View>(R.id.btnAliPay)
        when (mPayWay) {
            0 -> btnWeChatPay.isSelected = true
            1 -> btnAliPay.isSelected = true
        }

        btnWeChatPay.onClick {
            it?.isSelected = true
            btnAliPay.isSelected = false
            mPayWay = 0
        }

        btnAliPay.onClick {
            it?.isSelected = true
            btnWeChatPay.isSelected = false
            mPayWay = 1
        }

        payWayDialog.setContentView(payWayView)
        payWayDialog.window.setGravity(Gravity.BOTTOM)
        val lp = payWayDialog.window.attributes
        lp.width = getScreenWidth(activity!!)
        payWayDialog.window.attributes = lp
        payWayDialog.show()
    }

    /**
     * Sets mIsGift and mOrderId from the order. It builds a link carrying the order id, uses the
     * first item's product name as the description, and wraps both in the UMWeb kept in mUMWeb. It
     * requires items with a non-null first product name, because the !! operators throw otherwise.
     * Each channel button starts a share and closes the dialog at once; MyUMShareListener reports
     * the outcome.
     */
    private fun showShareDialog(orderBean: OrderBean) {
        mIsGift = orderBean.gift
        mOrderId = orderBean.id

        mShareTitle = "点击领取课程"
        mShareUrl = "http://app.example/get-course?orderId=$mOrderId"
        mShareContent = orderBean.items!![0].productName!!

        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.setTitle(mShareTitle)
        mUMWeb!!.setDescription(mShareContent)
        mUMWeb!!.setThumb(UMImage(activity, mShareLogo))

        val shareDialog = Dialog(activity, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        val ivShareWeChat = shareView.findViewById<View>(R.id.ivShareWeChat)
        val ivShareMoments = shareView.findViewById<View>(R.id.ivShareMoments)

        ivShareWeChat.onClick {
            // 分享给微信好友
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.dismiss()
        }

        // 分享给朋友圈
        ivShareMoments.onClick {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.dismiss()
        }

        // 取消
        val btnCancel = shareView.findViewById<View>(R.id.btnCancel)
        btnCancel.onClick { onShareCancel(shareDialog) }

        shareDialog.setContentView(shareView)
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.width = getScreenWidth(activity!!)
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    /**
     * An inner class, so it can reach the fragment's activity for its toasts. The start of a share
     * shows nothing.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(activity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onShareCancel(shareDialog: Dialog) {
        shareDialog.dismiss()
    }

    /**
     * Shows the express company and tracking number. The copy button puts the number on the
     * clipboard, shows a toast and closes the dialog.
     */
    private fun showLogisticsDialog(orderBean: OrderBean) {
        val shareDialog = Dialog(activity, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_express, null)

        // 快递名称
        val tvExpressName = shareView.findViewById<TextView>(R.id.tvExpressName)
        tvExpressName!!.text = orderBean.expressCompany
        // 快递编号
        val tvExpressNum = shareView.findViewById<TextView>(R.id.tvExpressNum)
        tvExpressNum!!.text = orderBean.expressNo

        // 复制
        shareView.findViewById<View>(R.id.ivCopy)!!.onClick {
            // 得到剪贴板管理器
            activity!!.apply {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", orderBean.expressNo + "")
                clipboard.primaryClip = clipData

                Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show()
            }
            shareDialog.dismiss()
        }
        // 关闭
        val tvExpressClose = shareView.findViewById<View>(R.id.tvExpressClose)
        tvExpressClose!!.onClick { onLogisticsClose(shareDialog) }
        shareDialog.setContentView(shareView)
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.height = getScreenHeight(activity!!)
        // The integer division runs first. For example, 1080 / 5 * 4 = 864, and 1079 gives 215 * 4
        // = 860. The height is the full screen height.
        lp.width = getScreenWidth(activity!!) / 5 * 4 // 0.8 width
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    private fun onLogisticsClose(shareDialog: Dialog?) {
        shareDialog!!.dismiss()
    }

    /**
     * Any result other than RESULT_CANCELED for request 110 reads the "id" extra and claims the
     * gift for the order and position recorded in onGetGiftClick. Every result is also passed to
     * super and to UMShareAPI, so the share SDK gets its callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                110 -> {
                    data?.apply {
                        val addressId = data.extras!!.getString("id")
                        changeOrder(mCurOrder!!, Constants.TYPE_ORDER_GETGIFT, addressId, mCurOrderPos)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends updateOrder with the action and optional address. The action picks the toast text. On
     * HTTP 200, a gift claim stores addressId on the row, and any other action sets the row's
     * status to TYPE_ORDER_FINISH. The row is found by the position captured at click time.
     */
    private fun changeOrder(data: OrderBean, action: Int, addressId: String?, position: Int) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.updateOrder(mLoginStatus.token, data.id, action, addressId)
                .enqueue(object : retrofit2.Callback<Any> {
                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                        if (activity == null) return
                        if (action == Constants.TYPE_ORDER_GETGIFT) {
                            Toast.makeText(activity, "领取礼包失败", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, "确认收货失败", Toast.LENGTH_SHORT).show()
                        }
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                        if (activity == null) return
                        if (response?.code() != 200) {
                            if (action == Constants.TYPE_ORDER_GETGIFT) {
                                Toast.makeText(activity, "领取礼包失败", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(activity, "确认收货失败", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (action == Constants.TYPE_ORDER_GETGIFT) {
                                Toast.makeText(activity, "领取礼包成功", Toast.LENGTH_SHORT).show()
                                mOrderList[position].addressId = addressId
                                mAdapterOrder.notifyItemChanged(position)
                            } else {
                                Toast.makeText(activity, "确认收货成功", Toast.LENGTH_SHORT).show()
                                mOrderList[position].status = Constants.TYPE_ORDER_FINISH
                                mAdapterOrder.notifyItemChanged(position)
                            }
                        }
                        dismissProgressDialog()
                    }
                })
    }
}
