/*
 * Lets the user pick a city from two swipeable pages, provinces then cities, and returns the
 * choice to the caller as a result. onCreate shows a progress dialog, subscribes to CityId events
 * on RxBus and asks the presenter for provinces. The presenter answers through
 * getProvincesSuccessful or showNetworkErrorProvinces, and both dismiss the dialog. Each CityId
 * event stores the latest selection and moves the pager, and the Done button copies that selection
 * into the result intent.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.mvp.model.rx_bus_events.CityId
import com.braroro.magicpotato.mvp.model.system.ProvinceBean
import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.presenter.system.ProvincesPresenter
import com.braroro.magicpotato.mvp.view.system.ProvincesView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.CityListFragment
import com.braroro.magicpotato.ui.fragment.ProvinceListFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_city_select.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class CitySelectActivity : BaseActivity(), ProvincesView {
    /**
     * 标题数组
     */
    private val mTitles = arrayOf("省份", "城市")

    /**
     * Fragment集合
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Created on first use in init, and it shares mCompositeDisposable with the RxBus
     * subscription.
     */
    private val mProvincesPresenter: ProvincesPresenter by lazy { ProvincesPresenter(mCompositeDisposable, this) }

    private val mProvinceList = mutableListOf<ProvinceBean>()

    /**
     * Holds the latest selection from the bus and stays null until an event arrives. While it is
     * null, Done closes the screen without setting a result.
     */
    private var cityId: CityId? = null

    private var firstInit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_select)
        showProgressDialog()
        mCompositeDisposable.add(subscribeCityId())
        init()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the pop animations apply to every exit path: the back button,
        // Done, and the null-content case.
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    private fun init() {

        /**
         * 动态设置Selector宽度
         */
        root.layoutParams.width = getScreenWidth(this)
        btnOut.onClick {
            finish()
        }
        btnDone.onClick {
            if (cityId != null) {
                val intent = Intent()
                intent.putExtra(CITY_NAME, "${cityId?.text}")
                // If the event's cityId field is null, the extra is stored as null.
                intent.putExtra(CITY_ID, cityId?.cityId as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }


        mProvincesPresenter.getProvinces()
    }

    override fun getProvincesSuccessful(response: ProvincesListBean) {
        mProvinceList.clear()
        // Null content ends the screen after a toast and builds no pages, but the progress dialog
        // is still dismissed below.
        if (response.content == null) {
            Toast.makeText(this@CitySelectActivity, "网络错误", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            mProvinceList += response.content!!
            mFragments += ProvinceListFragment.newInstance(mProvinceList, false)
            // The city page starts out with the first province's children.
            mFragments += CityListFragment.newInstance(mProvinceList[0].children!!, false)
            // With only two pages, a limit of 2 keeps both fragments alive while swiping.
            vp.offscreenPageLimit = 2
            vp.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
            //根据当前页切换完成按钮的可用状态
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        btnDone.isEnabled = false
                    } else if (position == 1) {
                        btnDone.isEnabled = true
                    }
                }
            })
            //绑定
            mSlidingTabLayout.setViewPager(vp, mTitles)
            vp.setCurrentItem(0, true)
        }
        dismissProgressDialog()
    }

    override fun showNetworkErrorProvinces(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorProvinces")
        dismissProgressDialog()
    }

    private fun subscribeCityId(): Disposable {
        return RxBus.toFlowable(CityId::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { msg: CityId ->
                    if (vp.currentItem != 0) {
                        btnDone.isEnabled = true
                    }
                    cityId = msg
                    vp.currentItem = 1
                    // The first event jumps to page 1 and straight back to 0, so the province page
                    // stays showing. Later events leave the city page shown.
                    if (firstInit) {
                        vp.currentItem = 0
                        firstInit = false
                    }
                })
    }

    companion object {
        /**
         * Readable from outside but set only here. CITY_NAME and CITY_ID are the extra keys that
         * Done writes.
         */
        var CITY_SELECT = 123
            private set
        var CITY_NAME: String = "CITY_NAME"
            private set
        var CITY_ID: String = "CITY_ID"
            private set
    }
}
