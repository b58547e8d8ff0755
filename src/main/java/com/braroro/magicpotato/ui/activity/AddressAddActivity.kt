/*
 * Shows a form for one address and sends it to the server, either as a new address or as an update
 * to an existing one. When the launching intent carries an AddressBean under "data", init prefills
 * the form from it and Save later calls modifyAddress. Otherwise Save calls addAddress. The region
 * ids and names come only from that bean or from the CitySelectTownActivity result handled in
 * onActivityResult. checkSubmit copies the inputs into the public fields that both requests read,
 * and each request finishes with RESULT_OK only on HTTP 200.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.order.AddressBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import kotlinx.android.synthetic.main.activity_address_add.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressAddActivity : BaseActivity() {
    /**
     * The region fields are filled from the passed bean or from the picker result. Only mTownId is
     * sent to the server; the names are used for display, and an empty mTown means no region has
     * been chosen yet.
     */
    private var mStateId = 0
    private var mCityId = 0
    private var mTownId = 0
    private var mState = ""
    private var mCity = ""
    private var mTown = ""
    /**
     * A non-null value puts the screen in edit mode, so Save updates this address instead of
     * adding a new one.
     */
    private var mCurAdd: AddressBean? = null
    /**
     * These fields are refreshed from the form by checkSubmit immediately before a request reads
     * them.
     */
    var mDetails = ""
    var mZipCode = ""
    var mLinkman = ""
    var mPhone = ""
    /**
     * Holds 1 when the default toggle is selected and 0 otherwise, in the form sent to the server.
     */
    var isDefault = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_add)
        init()
    }

    private fun init() {
        statusBarLightMode()
        if (intent.hasExtra("data")) {
            // The bean must carry non-null values for each field read with !! below.
            this.mCurAdd = intent.extras!!.getSerializable("data") as AddressBean
            editName.setText(mCurAdd!!.linkman)
            // Places the cursor after the prefilled name.
            editName.setSelection(mCurAdd!!.linkman!!.length)
            editPhone.setText(mCurAdd!!.phone)
            mZipCode= mCurAdd!!.zipCode!!
            editPostalCode.setText(mCurAdd!!.zipCode)
            mStateId = mCurAdd!!.stateId!!
            mState = mCurAdd!!.state!!
            mCityId = mCurAdd!!.cityId!!
            mCity = mCurAdd!!.city!!
            mTownId = mCurAdd!!.townId!!
            mTown = mCurAdd!!.town!!
            tvTown.text = "${mCurAdd!!.state} ${mCurAdd!!.city} ${mCurAdd!!.town}"
            editAddressDetails.setText(mCurAdd!!.details)
            ivDefault.isSelected = mCurAdd!!.isDefault == 1
        } else {
            // A new address starts with the default toggle selected.
            ivDefault.isSelected = true
        }
        btnBack.onClick { finish() }
        btnAddressChoose.onClick {
            // The chosen region arrives in onActivityResult under the same request code.
            startActivityForResult<CitySelectTownActivity>(CitySelectTownActivity.CITY_SELECT)
        }
        ivDefault.onClick {
            ivDefault.isSelected = ivDefault.isSelected.not()
        }
        btnSave.onClick {
            if (checkSubmit()) {
                if (mCurAdd != null) modifyAddress() else addAddress()
            }
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each empty field shows its own
     * toast. For example, a blank name and a blank phone give two toasts and a false result. The
     * region check reads mTown, which is set only by the prefill or the picker.
     */
    private fun checkSubmit(): Boolean {
        var canSubmit = true
        mLinkman = editName.text.toString()
        mPhone = editPhone.text.toString()
        mZipCode=editPostalCode.text.toString()
        mDetails = editAddressDetails.text.toString()
        isDefault = if (ivDefault.isSelected) 1 else 0
        if (mLinkman.trim().isEmpty()) {
            canSubmit = false
            toast("请输入收货人")
        }
        if (mPhone.trim().isEmpty()) {
            canSubmit = false
            toast("请输入联系电话")
        }
        if (mTown.trim().isEmpty()) {
            canSubmit = false
            toast("请选择所在地区")
        }
        if (mDetails.trim().isEmpty()) {
            canSubmit = false
            toast("请输入详细地址")
        }
        return canSubmit
    }

    private fun addAddress() {
        showProgressDialog()
        // The region is sent as the town id converted to text.
        mRetrofitServiceHolder.mRetrofitService
                .addAddress(
                        mLoginStatus.token,
                        mLinkman,
                        mPhone,
                        mZipCode,
                        mTownId.toString(),
                        mDetails,
                        isDefault)
                .enqueue(object : Callback<AddressBean> {
                    override fun onFailure(call: Call<AddressBean>?, t: Throwable?) {
                        toast("添加地址失败")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<AddressBean>?, response: Response<AddressBean>?) {
                        // Any status other than 200 counts as a failure, and so does a null
                        // response. The dialog is dismissed on every path.
                        if (response?.code() != 200) {
                            toast("添加地址失败")
                        } else {
                            toast("添加地址成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        dismissProgressDialog()
                    }
                })
    }

    private fun modifyAddress() {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService
                .updateAddress(
                        mLoginStatus.token,
                        mCurAdd!!.id,
                        mLinkman,
                        mPhone,
                        mZipCode,
                        mTownId.toString(),
                        mDetails,
                        isDefault)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                        toast("修改地址失败")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                        if (response?.code() != 200) {
                            toast("修改地址失败")
                        } else {
                            toast("修改地址成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        dismissProgressDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result except RESULT_CANCELED is accepted. The picker's extras must then hold all
        // six keys, since the name lookups are passed through unchecked and data is forced
        // non-null.
        if (resultCode != Activity.RESULT_CANCELED) {
            when (requestCode) {
                CitySelectTownActivity.CITY_SELECT -> {
                    mStateId = data!!.extras!!.getInt(CitySelectTownActivity.PROVINCE_ID)
                    mState = data.extras!!.getString(CitySelectTownActivity.PROVINCE_NAME)
                    mCityId = data.extras!!.getInt(CitySelectTownActivity.CITY_ID)
                    mCity = data.extras!!.getString(CitySelectTownActivity.CITY_NAME)
                    mTownId = data.extras!!.getInt(CitySelectTownActivity.TOWN_ID)
                    mTown = data.extras!!.getString(CitySelectTownActivity.TOWN_NAME)
                    // Shows the region in the same "state city town" layout as the prefill.
                    tvTown.text = "$mState $mCity $mTown"
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
