/*
 * Shows a vertical list of provinces, keeps exactly one marked as selected, and publishes the
 * chosen province's value, name and children as a CityList event on RxBus. newInstance copies the
 * given list and preselects index 0. onCreateView wires the click handler and at once posts the
 * first province, so a listener gets an initial city list before any tap. If a province lacks its
 * name or children, a toast is shown and the hosting activity is finished.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.CityList
import com.braroro.magicpotato.mvp.model.system.ProvinceBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.adapter.AdapterProvince

/**
 * 省列表页
 */
class ProvinceListFragment : BaseFragment() {
    private val mProvinceList: MutableList<ProvinceBean> = ArrayList()

    private var mSelectedProvinceBean: ProvinceBean? = null

    /**
     * Index of mSelectedProvinceBean, kept so that row can be redrawn when the selection moves.
     */
    private var mSelectedPos: Int = 0

    /**
     * The adapter is built over mProvinceList itself, so the rows come from what newInstance
     * added.
     */
    private val mAdapterProvince by lazy { AdapterProvince(R.layout.layout_item_province_or_city, mProvinceList) }

    private var hasTown: Boolean = false

    companion object {
        /**
         * The list must not be empty, because index 0 is read here and again in onCreateView.
         */
        fun newInstance(provinceBeanList: MutableList<ProvinceBean>, isHasTown: Boolean): ProvinceListFragment {
            val mProvinceListFragment = ProvinceListFragment()
            mProvinceListFragment.hasTown = isHasTown
            mProvinceListFragment.mProvinceList.addAll(provinceBeanList)
            mProvinceListFragment.mSelectedProvinceBean = mProvinceListFragment.mProvinceList[0]
            mProvinceListFragment.mSelectedProvinceBean?.isSelected = true
            mProvinceListFragment.mSelectedPos = 0
            return mProvinceListFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_province_list, container, false) as ViewGroup
        val mRecyclerProvince = rootView.findViewById<View>(R.id.recyclerProvinces) as RecyclerView
        mRecyclerProvince.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapterProvince.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Unmark and refresh the old row before marking the new one; e.g. selected 2, tap
                // 5: row 2 is redrawn unmarked, then row 5 is redrawn marked.
                mSelectedProvinceBean?.isSelected = false
                mAdapterProvince.notifyItemChanged(mSelectedPos)
                mSelectedProvinceBean = mProvinceList[position]
                mSelectedProvinceBean?.isSelected = true
                mSelectedPos = position
                mAdapterProvince.notifyItemChanged(mSelectedPos)
                val cityName = mProvinceList[position].text
                val cityList = mProvinceList[position].children
                // A province with no name or no children is treated as a load failure and closes
                // the screen.
                if (cityName != null && cityList != null) {
                    RxBus.post(CityList(mProvinceList[position].value, cityName, cityList))
                } else {
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
            }
        }
        mRecyclerProvince.adapter = mAdapterProvince
        // Runs on each view creation, so a recreated view posts province 0 again.
        val textTemp = mProvinceList[0].text
        val childTemp = mProvinceList[0].children
        if (textTemp != null && childTemp != null) {
            RxBus.post(CityList(mProvinceList[0].value, textTemp, childTemp))
        } else {
            Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show()
            activity?.finish()
        }
        return rootView
    }
}
