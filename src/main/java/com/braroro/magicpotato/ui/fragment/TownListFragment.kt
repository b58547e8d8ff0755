/*
 * Shows a selectable list of towns and announces the chosen one on the RxBus as a TownId event.
 * newInstance fills the list and preselects its first town. A TownList event replaces the
 * adapter's data, records the province and city it belongs to, resets the selection to the first
 * entry and posts that town at once. Tapping a row moves the selection flag and posts the tapped
 * town together with the stored province and city.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.TownId
import com.braroro.magicpotato.mvp.model.rx_bus_events.TownList
import com.braroro.magicpotato.mvp.model.system.TownBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.AdapterTown

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A simple [Fragment] subclass.
 */
class TownListFragment : BaseFragment() {

    companion object {
        /**
         * The given list must hold at least one town, because index 0 is read right away.
         */
        fun newInstance(townBeanList: List<TownBean>): TownListFragment {
            return TownListFragment().apply {
                mTownList.addAll(townBeanList)
                mSelectedTownBean = mTownList[0]
                mSelectedTownBean?.isSelected = true
                mSelectedPos = 0
            }
        }
    }

    private val mAdapterTown: AdapterTown by lazy {
        AdapterTown(R.layout.layout_item_province_or_city, mTownList)
    }
    private var mSelectedTownBean: TownBean? = null
    /**
     * Row index of mSelectedTownBean, used to redraw the row that loses the flag; the two must
     * change together.
     */
    private var mSelectedPos: Int = 0
    /**
     * Backing list handed to the adapter; mSelectedPos and mSelectedTownBean both refer into it.
     */
    private val mTownList: MutableList<TownBean> = mutableListOf()

    /**
     * Taken from the last TownList event and copied into every TownId posted; until one arrives
     * they keep these initial values.
     */
    private var mProvince: String = ""
    private var mCity: String = ""
    private var mProvinceId: Int = 0
    private var mCityId: Int = 0

    private fun subscribeTownList() = RxBus.toFlowable(TownList::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                mAdapterTown.replaceData(msg.townList)
                mProvince = msg.province
                mProvinceId = msg.provinceId
                mCity = msg.city
                mCityId = msg.cityId

                // The old town's flag is cleared before index 0 is flagged, so no other row stays
                // marked.
                mSelectedTownBean?.isSelected = false
                mSelectedTownBean = mTownList[0]
                mSelectedTownBean?.isSelected = true
                mSelectedPos = 0
                //传递town
                RxBus.post(TownId(mProvince, mProvinceId, mCity, mCityId, mSelectedTownBean?.text!!, mSelectedTownBean?.value!!))

            }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCompositeDisposable.add(subscribeTownList())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_city_list, container, false) as ViewGroup
        val mRecyclerTown = view.findViewById<View>(R.id.recyclerCities) as RecyclerView
        mRecyclerTown.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Example: with town 0 selected, tapping row 3 clears town 0's flag and redraws row 0,
        // then flags town 3, sets mSelectedPos to 3 and redraws row 3, so only the two changed
        // rows rebind.
        mAdapterTown.setOnItemClickListener { _, _, position ->
            mSelectedTownBean?.isSelected = false
            mAdapterTown.notifyItemChanged(mSelectedPos)

            mSelectedTownBean = mTownList[position]
            mSelectedTownBean?.isSelected = true
            mSelectedPos = position
            mAdapterTown.notifyItemChanged(mSelectedPos)

            //传递town
            RxBus.post(TownId(mProvince, mProvinceId, mCity, mCityId, mSelectedTownBean?.text!!, mSelectedTownBean?.value!!))
        }

        mRecyclerTown.adapter = mAdapterTown

        return view
    }


}
