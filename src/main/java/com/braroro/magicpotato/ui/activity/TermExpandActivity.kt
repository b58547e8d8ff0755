/*
 * Shows a promoter's earnings screen with the total balance, today's brokerage, a level badge, two
 * tabbed term lists and a popup menu that opens the balance, withdraw and poster screens. onCreate
 * builds the views in init and then asks TodayBrokeragePresenter for today's brokerage, which
 * answers through getTodayBrokerageSuccessful or showNetworkErrorTodayBrokerage. mTextBalanceTotal
 * and mTextBalanceToday cache the shown texts, so the visibility toggle can mask both with "--"
 * and later put them back.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.StatusBarUtil
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.expand.TodayBrokeragePresenter
import com.braroro.magicpotato.mvp.view.expand.TodayBrokerageView
import com.braroro.magicpotato.singleton.ContractTermType
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.TermListExpandFragment
import kotlinx.android.synthetic.main.activity_term_expand.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TermExpandActivity : BaseActivity(), TodayBrokerageView {

    private val mTitles = arrayOf("视频课", "公开课")
    private val mFragments = ArrayList<Fragment>()
    /**
     * Styled total set in init; it stays null when the balance string has no single dot, so
     * unmasking then shows an empty total.
     */
    private var mTextBalanceTotal: Spanned? = null

    private val mTodayBrokeragePresenter by lazy {
        TodayBrokeragePresenter(mCompositeDisposable, this)
    }
    /**
     * Starts as "--", so unmasking before the brokerage response arrives still shows the
     * placeholder.
     */
    private var mTextBalanceToday = "--"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_expand)
        init()
        mLoginStatus.apply {
            // Runs after init, so the views the callback writes to already exist; userInfo?.id may
            // be null here.
            mTodayBrokeragePresenter.getTodayBrokerage(token, userInfo?.id)
        }
    }

    private fun init() {
        StatusBarUtil.setStatusBarColor1(this, R.color.orange_expand)


        btnBack.onClick {
            onBackPressed()
        }

        btnMenu.onClick { v ->
            val mPopupView = layoutInflater.inflate(R.layout.layout_popup_menu_expand, null) as LinearLayout
            // Measuring with UNSPECIFIED gives measuredHeight before the window is built; the
            // width is fixed at 100dp instead.
            mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val mPopupWindow = PopupWindow(mPopupView, dip(100), mPopupView.measuredHeight, false)
            mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopupWindow.isOutsideTouchable = true
            mPopupWindow.isTouchable = true
            val width = mPopupWindow.contentView.measuredWidth
            // Undoes the dimming applied below; every way of closing the popup, whether a menu
            // button or an outside touch, ends here.
            mPopupWindow.setOnDismissListener(PopupWindow.OnDismissListener {
                val lp = window.attributes
                lp.alpha = 1f
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.attributes = lp
            })
            val lp = window.attributes
            lp.alpha = 0.6f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = lp
            mPopupView.findViewById<View>(R.id.btnBalanceDetails).onClick {
                startActivity<BalanceActivity>()
                mPopupWindow.dismiss()
            }
            mPopupView.findViewById<View>(R.id.btnWithDraw).onClick {
                startActivity<WithDrawActivity>()
                mPopupWindow.dismiss()
            }
            mPopupView.findViewById<View>(R.id.btnPoster).onClick {
                startActivity<PosterActivity>()
                mPopupWindow.dismiss()
            }
            mPopupView.findViewById<View>(R.id.btnCancel).onClick {
                mPopupWindow.dismiss()
            }
            // Shifts the popup left so its right side sits 3.84% of the screen width inside the
            // button's right edge. For example, with a 144px button, dip(100) of 300px and a
            // 1080px screen: 144 - 300 - 41 = -197px.
            mPopupWindow.showAsDropDown(v, v!!.measuredWidth - dip(100) - (0.0384 * getScreenWidth(this@TermExpandActivity)).toInt(), 0)
        }

        // Selected means hidden, so both amounts show "--"; unselecting restores the cached
        // values.
        btnIsVisible.onClick { v ->
            v!!.isSelected = !v.isSelected
            if (v.isSelected) {
                textBalanceTotal.text = "--"
                textBalanceToday.text = "--"
            } else {
                textBalanceTotal.text = mTextBalanceTotal
                textBalanceToday.text = mTextBalanceToday
            }
        }
        btnStatistics.onClick {
            startActivity<ExpandStatisticsActivity>()
        }

        mFragments.add(TermListExpandFragment.newInstance(ContractTermType.COURSE_MAIN))
        mFragments.add(TermListExpandFragment.newInstance(ContractTermType.COURSE_OPEN))
        // A limit of 3 is above the two pages, so both fragments stay alive when switching tabs.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0

        mLoginStatus.userInfo?.apply {
            // A balance such as "12.50" splits into "12" and "50" and renders as "12." followed by
            // a small "50". A value such as "12" gives one part, so it only toasts and leaves the
            // layout's text unchanged.
            meta?.balance?.split(".")?.apply {
                if (size == 2) {
                    mTextBalanceTotal = Html.fromHtml("${get(0)}.<font><small>${get(1)}</small></font>")
                    textBalanceTotal.text = mTextBalanceTotal
                } else {
                    toast("获取累计推广收入失败")
                }
            } ?: run {
                mTextBalanceTotal = Html.fromHtml("0.<font><small>00</small></font>")
                textBalanceTotal.text = mTextBalanceTotal
            }
        } ?: run {
            mTextBalanceTotal = Html.fromHtml("0.<font><small>00</small></font>")
            textBalanceTotal.text = mTextBalanceTotal
        }

        // Any non-null rate wins over level and shows the specialist badge.
        mLoginStatus.userInfo?.meta?.rate?.apply {
            imageLevel.setImageResource(R.drawable.ic_special_person)
            textLevel.text = "销售专员"
            textLevel.setTextColor(resources.getColor(R.color.text_normal_dark))
        } ?: run {
            // Only "silver", "gold" and "diamond" are handled; any other level, including null,
            // toasts and closes the activity.
            when (mLoginStatus.userInfo?.meta?.level) {
                "silver" -> {
                    imageLevel.setImageResource(R.drawable.ic_silver)
                    textLevel.text = "银牌推广员"
                    textLevel.setTextColor(resources.getColor(R.color.text_silver))
                }
                "gold" -> {
                    imageLevel.setImageResource(R.drawable.ic_gold)
                    textLevel.text = "金牌推广员"
                    textLevel.setTextColor(resources.getColor(R.color.text_gold))
                }
                "diamond" -> {
                    imageLevel.setImageResource(R.drawable.ic_diamond)
                    textLevel.text = "钻石推广员"
                    textLevel.setTextColor(resources.getColor(R.color.text_diamond))
                }
                else -> {
                    toast("网络错误")
                    finish()
                }
            }
        }

    }

    override fun getTodayBrokerageSuccessful(response: SimpleResponse) {
        textBalanceToday.text = response.content
        // Reads back the text just set, so the cache matches what is shown.
        mTextBalanceToday = textBalanceToday.text.toString()

    }

    override fun showNetworkErrorTodayBrokerage(e: Throwable) {
        // Today's amount keeps "--" on failure; the method name is passed as a tag to the shared
        // handler.
        HttpResponseHandler.mvpResponseHandler(e,"showNetworkErrorTodayBrokerage")
    }


}
