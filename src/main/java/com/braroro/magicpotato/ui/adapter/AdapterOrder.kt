/*
 * Binds each OrderBean to one order card. The card shows a nested vertical list of the order's
 * items, the order number, the amount due in HTML markup, a status label and up to three buttons.
 * Gift orders first decide whether btnGift shows, from the status and receiveMid. A second,
 * separate switch on status then sets the label and the left and right buttons, and the payed
 * branch also reads addressId. Click handlers are attached only if a listener was set before the
 * row was bound, and each handler reports the item and the row's current adapter position.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.Constants
import com.braroro.magicpotato.mvp.model.order.OrderBean

import org.jetbrains.anko.sdk25.coroutines.onClick

class AdapterOrder(data: List<OrderBean>):BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.layout_item_order,data) {

    /**
     * Callbacks for the card buttons; each gets the bound bean and the adapter position read when
     * the click happens.
     */
    interface OnItemClickLitener{
        fun onCancleClick(data: OrderBean, position: Int)

        fun onPayClick(data: OrderBean, position: Int)

        fun onGetGiftClick(data: OrderBean, position: Int)

        fun onSeeClick(data: OrderBean, position: Int)

        fun onSureGetGiftClick(data: OrderBean, position: Int)

        fun onSendGiftClick(data: OrderBean, position: Int)
    }
    /**
     * While this is null, convert attaches no click handlers, so rows bound before the setter is
     * called stay unclickable until they are bound again.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
    /**
     * Runs every time a recycled row is bound. Whenever a branch shows a button, it also sets that
     * button's background, text and, where it has one, its handler.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderBean?) {
        var textRemark = helper?.getView<TextView>(R.id.textRemark)
        //订单中的课程列表
        var rvItemList = helper?.getView<RecyclerView>(R.id.rvItemList)
        // The lazy value is first built when it is assigned at the next step, and it throws if
        // item or its items list is null.
        val itemAdapter by lazy { OrderItemAdapter(item!!.items!!) }
        rvItemList!!.setHasFixedSize(true)
        rvItemList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        rvItemList.adapter = itemAdapter

        //订单号
        val textNumber = helper?.getView<TextView>(R.id.textNumber)
        // String templates print a null order number as the text "null".
        textNumber!!.text = "订单编号：${item?.no}"
        //订单状态
        val textStatus = helper?.getView<TextView>(R.id.textStatus)
        //应付金额
        val textPrice = helper?.getView<TextView>(R.id.textPrice)
        // The amount goes inside font and big tags, so it renders larger and orange after the
        // plain "应付金额" prefix.
        textPrice!!.text = Html.fromHtml("应付金额： <font color='#FF7B3E'><big>"+"¥"+item?.totalFee+"</big></font>")
        //礼包按钮
        var btnGift = helper?.getView<TextView>(R.id.btnGift)
        //左侧按钮
        val btnLeft = helper?.getView<TextView>(R.id.btnLeft)
        //右侧按钮
        val btnRight = helper?.getView<TextView>(R.id.btnRight)
        // item must be non-null here, and the smart cast lets the rest of the method use it
        // without "?".
        if(item!!.gift){
            //当订单是赠送的礼物时
            when(item.status){
                Constants.TYPE_ORDER_PAYED -> {
                    // For a payed gift order, receiveMid must be non-null. Any non-empty value
                    // means the gift was claimed, so the button is shown greyed and disabled.
                    if(item.receiveMid!!.length>0){
                        //被领取
                        btnGift?.visibility = View.VISIBLE
                        btnGift?.setBackgroundResource(R.drawable.bg_corner_cancle)
                        btnGift?.text = "课程已被领取"
                        btnGift?.isEnabled = false
                    }else{
                        //赠送给他人
                        btnGift?.visibility = View.VISIBLE
                        btnGift?.setBackgroundResource(R.drawable.bg_corner_yellow)
                        btnGift?.text = "将课程赠送给TA"
                        //添加点击事件
                        mOnItemClickLitener?.let { btnGift!!.onClick { mOnItemClickLitener!!.onSendGiftClick(item,helper!!.adapterPosition) } }
                        btnGift?.isEnabled = true
                    }
                }
                //其它状态隐藏按钮
                else -> btnGift?.visibility = View.GONE
            }
            //赠送订单显示Label
            textRemark?.visibility = View.VISIBLE
        }else{
            // Ordinary orders never show the gift button or the gift label.
            btnGift?.visibility = View.GONE
            //非赠送订单隐藏Label
            textRemark?.visibility = View.GONE
        }
        //状态
        when(item.status){
            Constants.TYPE_ORDER_CANCLE -> {
                //已取消
                btnLeft?.visibility = View.GONE
                btnRight?.visibility = View.GONE
                textStatus!!.text = "已取消"
            }
            Constants.TYPE_ORDER_NOTPAY -> {
                //待付款
                textStatus!!.text = "待付款"
                //取消订单
                btnLeft?.visibility = View.VISIBLE
                btnLeft?.setBackgroundResource(R.drawable.bg_corner_cancle)
                btnLeft?.text = "取消订单"
                mOnItemClickLitener?.let { btnLeft!!.onClick { mOnItemClickLitener!!.onCancleClick(item,helper!!.adapterPosition) } }
                //立即付款
                btnRight?.visibility = View.VISIBLE
                btnRight?.setBackgroundResource(R.drawable.bg_btn_orange)
                btnRight?.text = "立即付款"
                mOnItemClickLitener?.let { btnRight!!.onClick { mOnItemClickLitener!!.onPayClick(item,helper!!.adapterPosition) } }
            }
            // The right button is hidden. An addressId that is null or "" means the package has
            // not been claimed yet, and a filled addressId means it awaits shipment.
            Constants.TYPE_ORDER_PAYED -> {
                //已付款+地址Id为空表示待领取
                btnRight?.visibility = View.GONE
                if(item.addressId.isNullOrEmpty()){
                    textStatus!!.text = "已付款"
                    //领取礼包
                    btnLeft?.visibility = View.VISIBLE
                    btnLeft?.setBackgroundResource(R.drawable.bg_btn_light_orange)
                    btnLeft?.text = "领取礼包"
                    mOnItemClickLitener?.let { btnLeft!!.onClick { mOnItemClickLitener!!.onGetGiftClick(item,helper!!.adapterPosition) } }
                }else{
                    //待发货
                    textStatus!!.text = "待发货"
                    btnLeft?.visibility = View.GONE
                }
            }
            // A shipped order offers tracking on the left and confirm-receipt on the right.
            Constants.TYPE_ORDER_SEND -> {
                //待收货
                textStatus!!.text = "待收货"
                //查看物流按钮
                btnLeft?.visibility = View.VISIBLE
                btnLeft?.setBackgroundResource(R.drawable.bg_btn_light_orange)
                btnLeft?.text = "查看物流"
                mOnItemClickLitener?.let { btnLeft!!.onClick { mOnItemClickLitener!!.onSeeClick(item,helper!!.adapterPosition) } }
                //确认收货
                btnRight?.visibility = View.VISIBLE
                btnRight?.setBackgroundResource(R.drawable.bg_btn_orange)
                btnRight?.text = "确认收货"
                mOnItemClickLitener?.let { btnRight!!.onClick { mOnItemClickLitener!!.onSureGetGiftClick(item,helper!!.adapterPosition) } }
            }
            // A finished order shows only its label, with both side buttons hidden.
            Constants.TYPE_ORDER_FINISH -> {
                //已完成
                textStatus!!.text = "已完成"
                btnLeft?.visibility = View.GONE
                btnRight?.visibility = View.GONE
            }
            else -> {}
        }
    }
}
