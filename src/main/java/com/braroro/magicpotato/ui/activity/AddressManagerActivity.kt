/*
 * Shows the signed-in user's addresses and lets them add, edit, delete or choose a default
 * address. On create it shows a progress dialog and asks AddressPresenter for the list using the
 * login token. The presenter answers through the AddressView callbacks, which close the dialog and
 * refill the shared mAddressList that backs the adapter. Delete and set-default call the Retrofit
 * service directly and change local state only after an HTTP 200. Add and edit open
 * AddressAddActivity for a result, and any result other than cancel reloads the list.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.order.AddressBean
import com.braroro.magicpotato.mvp.model.order.AddressListBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.expand.AddressPresenter
import com.braroro.magicpotato.mvp.view.expand.AddressView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterAddressManage
import kotlinx.android.synthetic.main.activity_address_manager.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressManagerActivity : BaseActivity(), AddressView {

    /**
     * The adapter is built on this same instance, so the list is always changed in place (clear,
     * addAll, removeAt) and never reassigned.
     */
    private val mAddressList: MutableList<AddressBean> = mutableListOf()
    /**
     * The activity passes itself as the AddressView, so presenter results come back to
     * getAddListSuccessful or showNetworkErrorAccountPayList.
     */
    private val mAddressPresenter by lazy { AddressPresenter(mCompositeDisposable, this) }

    private val mAdapterAddress by lazy { AdapterAddressManage(mAddressList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        statusBarLightMode()
        btnBack.onClick {
            // Hands the incoming intent back with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        tvAddressAdd.onClick {
            val intent = Intent()
            intent.setClass(this@AddressManagerActivity, AddressAddActivity::class.java)
            // Add and edit both use request code 110, but onActivityResult checks only the result
            // code.
            startActivityForResult(intent, 110)
        }
        showProgressDialog()
        mAddressPresenter.getAddressList(mLoginStatus.token)
    }

    override fun getAddListSuccessful(response: AddressListBean) {
        dismissProgressDialog()
        show(response.content)
    }

    override fun showNetworkErrorAccountPayList(e: Throwable) {
        // On a network error only the dialog is closed, and any list already shown stays as it
        // was.
        dismissProgressDialog()
    }

    /**
     * Runs on every load, including reloads, so it resets the layout manager and the listener each
     * time. It marks the default address before the adapter is attached.
     */
    private fun show(addList: List<AddressBean>?) {
        mAddressList.clear()
        mAddressList.addAll(addList!!)
        rvAddressList.visibility = View.VISIBLE
        rvAddressList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvAddressList.isNestedScrollingEnabled = false

        mAdapterAddress.setOnItemClickLitener(object : AdapterAddressManage.OnItemClickLitener {
            override fun onItemClick(data: AddressBean, position: Int) {

            }

            override fun onDefaultClick(data: AddressBean, position: Int) {
                // Clicking an address that is already the default (isDefault 1) sends no request.
                if (data.isDefault == 0) {
                    setDefaultAddress(data)
                }
            }

            override fun onDelClick(data: AddressBean, position: Int) {
                deleteAddress(data, position)
            }

            override fun onEditClick(data: AddressBean, position: Int) {
                val intent = Intent()
                intent.setClass(this@AddressManagerActivity, AddressAddActivity::class.java)
                intent.putExtra("data", data)
                startActivityForResult(intent, 110)
            }
        })
        // The first default wins. For example, flags [0, 1, 1] select the second item's id. If no
        // item is marked, no selection is set here.
        for (item in mAddressList) {
            if (item.isDefault == 1) {
                mAdapterAddress.setSelectIndex(item.id)
                break
            }
        }
        // The adapter is attached last, so it binds with the listener and selection already in
        // place.
        rvAddressList.adapter = mAdapterAddress
    }

    private fun deleteAddress(data: AddressBean, position: Int) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.delAddress(mLoginStatus.token, data.id).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                Toast.makeText(this@AddressManagerActivity, "删除失败", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                // A null response also takes this branch, because null != 200. Any non-200 status,
                // such as 201, counts as a failure.
                if (response?.code() != 200) {
                    Toast.makeText(this@AddressManagerActivity, "删除失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AddressManagerActivity, "删除成功", Toast.LENGTH_SHORT).show()
                    // Uses the position given at click time and removes the item locally without
                    // reloading from the server.
                    mAddressList.removeAt(position)
                    mAdapterAddress.notifyDataSetChanged()
                }
                dismissProgressDialog()
            }
        })
    }

    private fun setDefaultAddress(data: AddressBean) {
        showProgressDialog()
        // Sends every stored field back unchanged, with townId as a string, and passes 1 as the
        // last argument.
        mRetrofitServiceHolder.mRetrofitService.updateAddress(mLoginStatus.token
                , data.id
                , data.linkman
                , data.phone
                , data.zipCode
                , data.townId.toString()
                , data.details
                , 1).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@AddressManagerActivity, "设置默认地址失败", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (response?.code() != 200) {
                    Toast.makeText(this@AddressManagerActivity, "设置默认地址失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@AddressManagerActivity, "设置默认地址成功", Toast.LENGTH_SHORT).show()
                    // Only the adapter's selection moves. The isDefault flags in mAddressList stay
                    // as loaded until the next reload.
                    mAdapterAddress.setSelectIndex(data.id)
                }
                dismissProgressDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_CANCELED) {
            //需要刷新
            showProgressDialog()
            // Clears the selection with an empty id, and show() sets it again from the reloaded
            // list.
            mAdapterAddress.setSelectIndex("")
            mAddressPresenter.getAddressList(mLoginStatus.token)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
