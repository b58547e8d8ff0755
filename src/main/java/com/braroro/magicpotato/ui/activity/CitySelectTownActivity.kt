/*
 * Lets the user pick a province, city and district on three paged list fragments, then returns the
 * choice to the caller as intent extras. The province tree is loaded through ProvincesPresenter.
 * On success the three fragments are built from the first province and its first city, and the
 * pager and tabs are wired up. Selection changes arrive as CityId and TownId events on RxBus, and
 * the flags firstInit and firstChangeCity decide which page the pager shows next.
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
import com.braroro.magicpotato.mvp.model.rx_bus_events.TownId
import com.braroro.magicpotato.mvp.model.system.ProvinceBean
import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.presenter.system.ProvincesPresenter
import com.braroro.magicpotato.mvp.view.system.ProvincesView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.CityListFragment
import com.braroro.magicpotato.ui.fragment.ProvinceListFragment
import com.braroro.magicpotato.ui.fragment.TownListFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_city_select.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CitySelectTownActivity : BaseActivity() , ProvincesView {
    private var cityId: CityId? = null
    private var townId: TownId? = null

    private val mTitles =
        arrayOf("省份", "城市", "区/县")

    private val mFragments = ArrayList<Fragment>()

    private val mProvincesPresenter by lazy { ProvincesPresenter(mCompositeDisposable, this) }

    private val mProvinceList = ArrayList<ProvinceBean>()

    /**
     * Stays true until the first TownId event arrives. While it is true, CityId events store the
     * id but do not move the pager.
     */
    private var firstInit = true

    /**
     * Each CityId event sets this flag and the next TownId event clears it. This is how the
     * handler tells a town event that follows a city change apart from one where the user picked a
     * town.
     */
    private var firstChangeCity = true

    companion object {
        /**
         * CITY_SELECT is a request code. The other constants are the extra keys that btnDone
         * writes.
         */
        val CITY_SELECT = 123
        val PROVINCE_NAME = "PROVINCE_NAME"
        val PROVINCE_ID = "PROVINCE_ID"
        val CITY_NAME = "CITY_NAME"
        val CITY_ID = "CITY_ID"
        val TOWN_NAME = "TOWN_NAME"
        val TOWN_ID = "TOWN_ID"

    }

    /**
     * Observes on the main thread because the handler changes the pager's current item.
     */
    private fun subscribeCityId(): Disposable {
        return RxBus.toFlowable(CityId::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                firstChangeCity = true
                cityId = it
                if (!firstInit) {
                    vp.currentItem = 1
                }
            }
    }

    /**
     * Example after start-up: a city tap sends CityId (page 1, flag set), its town event keeps
     * page 1 and clears the flag, and a later town tap moves to page 2.
     */
    private fun subscribeTownId(): Disposable {
        return RxBus.toFlowable(TownId::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                townId = it
                // The first town event comes from the initial fill; later ones move the pager along
                if (firstInit) {
                    if (firstChangeCity) {
                        firstChangeCity = false
                    }
                    vp.currentItem = 0
                    firstInit = false
                } else {
                    if (firstChangeCity) {
                        vp.currentItem = 1
                        firstChangeCity = false
                    } else {
                        vp.currentItem = 2
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_select)
        showProgressDialog()
        // Both subscriptions are in place before init() starts the load that creates the fragments
        // posting these events.
        mCompositeDisposable.add(subscribeCityId())
        mCompositeDisposable.add(subscribeTownId())
        init()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    private fun init() {
        // Forces the root view to the full screen width.
        root.layoutParams.width = getScreenWidth(this)
        btnOut.onClick {
            finish()
        }
        btnDone.onClick {
            // This checks cityId, but every extra is read from townId. If no TownId event has
            // arrived, the extras are null.
            if (cityId != null) {
                val intent = Intent()
                intent.putExtra(PROVINCE_ID, townId?.provinceId)
                intent.putExtra(PROVINCE_NAME, townId?.province)
                intent.putExtra(CITY_ID, townId?.cityId)
                intent.putExtra(CITY_NAME, townId?.city)
                intent.putExtra(TOWN_ID, townId?.townId)
                intent.putExtra(TOWN_NAME, townId?.town)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }
        // The request ends in either getProvincesSuccessful or showNetworkErrorProvinces, and both
        // close the progress dialog shown in onCreate.
        mProvincesPresenter.getProvinces()
    }

    override fun getProvincesSuccessful(response: ProvincesListBean) {
        mProvinceList.clear()
        if (response.content != null) {
            mProvinceList.addAll(response.content!!)

            mFragments.add(ProvinceListFragment.newInstance(mProvinceList, true))//省列表

            // Needs the first province to have children, and its first city to have children too.
            // Otherwise the !! throws.
            mFragments.add(CityListFragment.newInstance(mProvinceList[0].children!!, true))//市列表

            mFragments.add(TownListFragment.newInstance(mProvinceList[0].children!![0].children!!))//区列表

            // With a limit of 3, all three pages stay alive, so their lists are not rebuilt when
            // swiping.
            vp.offscreenPageLimit = 3

            vp.adapter =
                MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page 2 leaves the button as page 1 last set it.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        btnDone.isEnabled = false
                    } else if (position == 1) {
                        btnDone.isEnabled = true
                    }
                }
            })
            mSlidingTabLayout.setViewPager(vp, mTitles)
            vp.setCurrentItem(0, true)
        } else {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show()
            finish()
        }
        dismissProgressDialog()
    }

    /**
     * Only reports the error and closes the dialog. The activity stays open with no pages.
     */
    override fun showNetworkErrorProvinces(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorProvinces")
        dismissProgressDialog()
    }

}
