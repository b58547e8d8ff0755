/*
 * Lists the cities of one province, tracks which one is selected and broadcasts the choice over
 * RxBus. newInstance seeds the list and marks the first city selected. Every later CityList event
 * replaces the cities, resets the selection to the first city and posts a CityId. When hasTown is
 * set, a CityList event also posts a TownList for that city, and a tap posts only a TownList with
 * the tapped city's children. A city lacking a name or children shows a network error toast and
 * finishes the activity. The bus subscription starts in onCreate and is added to
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.CityId
import com.braroro.magicpotato.mvp.model.rx_bus_events.CityList
import com.braroro.magicpotato.mvp.model.rx_bus_events.TownList
import com.braroro.magicpotato.mvp.model.system.CityBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.AdapterCity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.find

class CityListFragment : BaseFragment() {

    /**
     * Decides whether a tapped city is final (CityId) or leads on to its towns (TownList).
     */
    private var hasTown = false
    private var mProvinceId = 0
    /**
     * The selected bean and its position are kept together, so the previous row can be unflagged
     * and redrawn when the selection moves.
     */
    private var mSelectedCityBean: CityBean? = null
    private var mSelectedPos = 0
    private val mCityList: MutableList<CityBean> = mutableListOf()

    /**
     * mProvince and mProvinceId are set only from CityList events and copied into every CityId and
     * TownList.
     */
    private var mProvince = ""

    private val mAdapterCity by lazy {
        AdapterCity(R.layout.layout_item_province_or_city, mCityList)
    }

    companion object {
        fun newInstance(cityBeanList: List<CityBean>, isHasTown: Boolean): CityListFragment {
            val cityFragment = CityListFragment()
            cityFragment.apply {
                hasTown = isHasTown
                mCityList.addAll(cityBeanList)
                // Reading index 0 requires at least one city; no CityId is posted at this point.
                mSelectedCityBean = mCityList[0]
                mSelectedCityBean?.isSelected = true
                mSelectedPos = 0
            }
            return cityFragment
        }
    }

    private fun subscribeCityList(): Disposable {
        return RxBus.toFlowable(CityList::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { msg: CityList ->
                mAdapterCity.replaceData(msg.cityList)
                mProvince = msg.province
                mProvinceId = msg.provinceId
                //重置逻辑
                mSelectedCityBean?.isSelected = false
                // Index 0 again requires a non-empty city list; the old bean's flag is cleared
                // first so only one city stays selected.
                mSelectedCityBean = mCityList[0]
                mSelectedCityBean?.isSelected = true
                mSelectedPos = 0
                // The label joins province and city with a space, so province "A" and city "B"
                // give "A B". The city value must be non-null because of `!!`.
                RxBus.post(CityId("${mProvince} ${mSelectedCityBean?.text}", mSelectedCityBean?.value!!))
                if (hasTown) {
                    val mCity = mCityList[0].text
                    val townList = mCityList[0].children
                    // A city without a name or a children list is treated as bad data, so no
                    // TownList is posted.
                    if (mCity != null && townList != null)
                        RxBus.post(TownList(mProvince, mProvinceId, mCity, mCityList[0].value, townList))
                    else {
                        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show()
                        activity?.finish()
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing in onCreate, before any view exists, lets CityList events update the list
        // before the view is built.
        mCompositeDisposable.add(subscribeCityList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_city_list, container, false) as ViewGroup
        val recyclerView = view.find<RecyclerView>(R.id.recyclerCities)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapterCity.setOnItemClickListener { _, _, position ->
            //重置状态
            mSelectedCityBean?.isSelected = false
            // The old row is redrawn as unselected before the position moves, then the new row is
            // redrawn as selected.
            mAdapterCity.notifyItemChanged(mSelectedPos)
            mSelectedCityBean = mCityList[position]
            mSelectedCityBean?.isSelected = true
            mSelectedPos = position
            mAdapterCity.notifyItemChanged(mSelectedPos)
            if (hasTown) {
                val mCity = mCityList[position].text
                val townList = mCityList[position].children
                if (mCity != null && townList != null)
                    RxBus.post(TownList(mProvince, mProvinceId, mCity, mCityList[position].value, townList))
                else {
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
            } else
                RxBus.post(CityId("${mProvince} ${mSelectedCityBean?.text}", mSelectedCityBean?.value!!))
        }
        recyclerView.adapter = mAdapterCity


        return view
    }
}
