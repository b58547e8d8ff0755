/*
 * Shows the signed-in user's delivery addresses and returns the chosen one to the caller as the
 * activity result. The list arrives through AddressPresenter, whose success callback feeds show().
 * Delete and set-default requests go straight to the Retrofit service and then update the local
 * list or selection. Adding and editing open AddressAddActivity, and any non-cancelled return
 * reloads everything. The list's height is capped by maxHeight, which is measured from the first
 * layout of llNoAdd and applied by setHeight() after each render or deletion.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.mvp.model.order.AddressBean
import com.braroro.magicpotato.mvp.model.order.AddressListBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.expand.AddressPresenter
import com.braroro.magicpotato.mvp.view.expand.AddressView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterAddressList


import kotlinx.android.synthetic.main.activity_show_address.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowAddressActivity : BaseActivity(), AddressView {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_address)


        btnBack.onClick {
            // Back returns the launching intent unchanged with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        //添加新的地址
        tvAddressAdd.onClick {
            val addIntent = Intent()
            addIntent.setClass(this@ShowAddressActivity, AddressAddActivity::class.java)
            // Add and edit both use request code 110, but onActivityResult only checks whether the
            // result was cancelled.
            startActivityForResult(addIntent, 110)
        }


        //完成选择送货地址流程
        tvSureAddress.onClick {
            // The returned value is the adapter's selectPosition, which this class sets through
            // setSelectIndex to an address id or to an empty string.
            intent.putExtra("id", mAdapterAddress.selectPosition)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        llNoAdd.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Only the first layout pass sets maxHeight; the listener stays registered but
                // later passes do nothing.
                if (firstInit) {
                    val screenHeight = App.SCREEN_HEIGHT
                    val statusBarHeight = getStatusBarHeight(this@ShowAddressActivity)

                    val realHeight = screenHeight - statusBarHeight

                    // For example, a screen of 1920 with a 60 status bar and a 300 llNoAdd gives a
                    // maxHeight of 1560 pixels.
                    maxHeight = realHeight - llNoAdd.height
                    firstInit = false
                }
            }
        })

        //获取列表
        showProgressDialog()
        // The reply arrives in getAddListSuccessful or showNetworkErrorAccountPayList, and both
        // close this dialog.
        mAddressPresenter.getAddressList(mLoginStatus.token)
    }

    private var maxHeight = 0
    private var realHeight = 0
    /**
     * 展示收货地址列表。
     *
     * @param response Bean
     */
    override fun getAddListSuccessful(response: AddressListBean) {
        dismissProgressDialog()
        show(response.content)
    }


    /**
     * 获取收货地址列表失败
     *
     * @param e Throwable
     */

    override fun showNetworkErrorAccountPayList(e: Throwable) {
        dismissProgressDialog()
    }

    /**
     * Cleared and refilled in place, because this same object is passed to the adapter when
     * mAdapterAddress is created.
     */
    private val mAddressList = ArrayList<AddressBean>()
    /**
     * 展示数据
     *
     * @param addList List<AddressBean>
     */
    private fun show(addList: List<AddressBean>?) {
        // A null or empty list switches to the empty state and returns before the adapter or
        // listener is touched.
        if (null == addList || addList.isEmpty()) {
            tvNoAdd.visibility = View.VISIBLE
            vEmpty.visibility = View.VISIBLE
            rvAddressList.visibility = View.GONE
            return
        }

        mAddressList.clear()
        mAddressList.addAll(addList)

        tvNoAdd.visibility = View.GONE
        vEmpty.visibility = View.GONE
        rvAddressList.visibility = View.VISIBLE

        rvAddressList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        mAdapterAddress.setOnItemClickLitener(object : AdapterAddressList.OnItemClickLitener {
            override fun onItemClick(data: AddressBean, position: Int) {
                mAdapterAddress.setSelectIndex(data.id)
            }

            override fun onDefaultClick(data: AddressBean, position: Int) {
                // Only a non-default address sends the update, so tapping the current default does
                // nothing.
                if (data.isDefault == 0) {
                    setDefaultAddress(data)
                }
            }

            override fun onDelClick(data: AddressBean, position: Int) {
                deleteAddress(data, position)
            }

            override fun onEditClick(data: AddressBean, position: Int) {
                val intent = Intent()
                intent.setClass(this@ShowAddressActivity, AddressAddActivity::class.java)
                intent.putExtra("data", data)
                startActivityForResult(intent, 110)
            }

        })

        // The first address flagged isDefault == 1 becomes the selection. If none is flagged, the
        // adapter keeps its existing selection, such as the empty one set in onActivityResult.
        val iterator = mAddressList.iterator()
        while (iterator.hasNext()) {
            val pos = iterator.next()
            if (pos.isDefault == 1) {
                //如果有默认地址，选中默认的地址
                mAdapterAddress.setSelectIndex(pos.id)
                break
            }
        }
        rvAddressList.adapter = mAdapterAddress
        setHeight()
    }

    /**
     * 删除某个收货地址
     *
     * @param data Bean
     */
    private fun deleteAddress(data: AddressBean, position: Int) {
        showProgressDialog()

        // Only HTTP 200 counts as success; any other code or a transport error shows a failure
        // toast.
        mRetrofitServiceHolder.mRetrofitService.delAddress(mLoginStatus.token, data.id).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                Toast.makeText(this@ShowAddressActivity, "删除失败", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                if (response?.code() == 200) {
                    Toast.makeText(this@ShowAddressActivity, "删除成功", Toast.LENGTH_SHORT).show()
                    // Removes by the position captured at click time, which assumes the list has
                    // not changed while the request was running.
                    mAddressList.removeAt(position)
                    // Clears the selection if the deleted address was the selected one, so the
                    // confirm button cannot return its id.
                    if (mAdapterAddress.selectPosition == data.id) {
                        mAdapterAddress.setSelectIndex("")
                    }
                    mAdapterAddress.notifyDataSetChanged()
                    // On an empty list, show() only switches to the empty state because it returns
                    // early.
                    if (mAddressList.isEmpty()) {
                        show(mAddressList)
                    }
                    setHeight()

                } else {
                    Toast.makeText(this@ShowAddressActivity, "删除失败", Toast.LENGTH_SHORT).show()

                }
                dismissProgressDialog()
            }

        })
    }

    /**
     * 设置默认地址
     *
     * @param data Bean
     */
    private fun setDefaultAddress(data: AddressBean) {
        showProgressDialog()

        // Resends every stored field of the address unchanged, with the default flag set to 1 and
        // townId sent as a string.
        mRetrofitServiceHolder.mRetrofitService.updateAddress(mLoginStatus.token, data.id,
                data.linkman, data.phone, data.zipCode, data.townId.toString(), data.details, 1)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                        Toast.makeText(this@ShowAddressActivity, "设置默认地址失败", Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                        if (response?.code() == 200) {
                            Toast.makeText(this@ShowAddressActivity, "设置默认地址成功", Toast.LENGTH_SHORT).show()
                            mAdapterAddress.setSelectIndex(data.id)
                        } else {
                            Toast.makeText(this@ShowAddressActivity, "设置默认地址失败", Toast.LENGTH_SHORT).show()
                        }
                        dismissProgressDialog()
                    }
                })
    }

    /**
     * Registers a one-shot listener that runs after the next layout. Example: with maxHeight 1560,
     * a scroll range of 2000 fixes the height at 1560 so the list scrolls, while 800 gives
     * WRAP_CONTENT.
     */
    private fun setHeight() {
        rvAddressList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                realHeight = findViewById<RecyclerView>(R.id.rvAddressList).computeVerticalScrollRange()
                val lp = findViewById<RecyclerView>(R.id.rvAddressList).layoutParams
                if (realHeight > maxHeight) {
                    lp.height = maxHeight
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                findViewById<RecyclerView>(R.id.rvAddressList).layoutParams = lp
                // The listener removes itself because setting layoutParams starts another layout
                // pass that would fire it again.
                findViewById<RecyclerView>(R.id.rvAddressList).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private val mAddressPresenter by lazy { AddressPresenter(mCompositeDisposable, this) }

    private val mAdapterAddress by lazy { AdapterAddressList(mAddressList) }

    private var firstInit = true
    private var hasChange = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-cancelled return from add or edit clears the selection and reloads the list.
        // show() then reselects the default address.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            showProgressDialog()
            mAdapterAddress.setSelectIndex("")
            mAddressPresenter.getAddressList(mLoginStatus.token)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // Runs after every finish, so back, confirm and any other exit play the same closing
        // animation.
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }
}
