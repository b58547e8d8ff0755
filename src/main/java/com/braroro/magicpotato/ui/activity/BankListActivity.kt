/*
 * Shows a wheel of bank names and lets the user pick one for an account-adding flow. It reads the
 * current bank name from the "name" extra and calls the presenter with the login token. When the
 * list arrives, the wheel is filled and moved to the bank whose name matches. Confirming returns
 * the chosen name and id with result code 110. A network error closes the screen.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle

import com.aigestudio.wheelpicker.WheelPicker
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.account_pay.BankBean
import com.braroro.magicpotato.mvp.model.account_pay.BankBeanList
import com.braroro.magicpotato.mvp.presenter.expand.AccountAddPresenter
import com.braroro.magicpotato.mvp.view.expand.AccountAddView
import com.braroro.magicpotato.singleton.mLoginStatus


import kotlinx.android.synthetic.main.activity_bank_list.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class BankListActivity : BaseActivity(), AccountAddView {
    private var mSelectedBankPosition: Int = 0
    private var isInit = true

    private var strBankSelect: String = ""
    private var strBankSelectId: String = ""
    private val mBankList = mutableListOf<BankBean>()
    private val arrBank = ArrayList<String>()

    private val mAccountAddPresenter: AccountAddPresenter by lazy { AccountAddPresenter(mCompositeDisposable, this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        // The "name" extra must be present and non-null or the !! throws. It is the initial
        // selection and is also returned if the user never scrolls the wheel.
        strBankSelect = intent.extras!!.getString("name")!!
        tvSure.onClick {
            intent.putExtra("name", strBankSelect)
            intent.putExtra("id", strBankSelectId)
            // The launching intent is reused as result data. If no bank name matched and the wheel
            // was never moved, "id" stays an empty string.
            setResult(110, intent)
            finish()
        }
        getDataPick()
        showProgressDialog()
        mAccountAddPresenter.getBankList(mLoginStatus.token)
    }

    private fun getDataPick() {
        // The listener ignores the position argument and reads wvBank.currentItemPosition. It
        // indexes arrBank and mBankList in parallel, which only works while both are filled in the
        // same order.
        wvBank.setOnItemSelectedListener { picker, data, position ->
            mSelectedBankPosition = wvBank.currentItemPosition
            strBankSelect = arrBank[mSelectedBankPosition]
            strBankSelectId = mBankList[mSelectedBankPosition].id!!
        }
    }

    override fun getBankListSuccessful(response: BankBeanList) {
        dismissProgressDialog()
        mBankList.clear()
        mBankList.addAll(response.content!!)

        // For example, with names A, B, C and "name" equal to "B", position 1 and B's id are kept.
        // With duplicate names, the last match wins.
        for (i in 0..mBankList.size - 1) {
            val bankBean = mBankList[i]
            arrBank.add(bankBean.name!!)
            if (bankBean.name == strBankSelect) {
                mSelectedBankPosition = i
                strBankSelectId = bankBean.id!!
            }
        }
        wvBank.data = arrBank
        // The matching position is applied only on the first successful load.
        if (isInit) {
            wvBank.selectedItemPosition = mSelectedBankPosition
            isInit = false
        }
    }
    override fun showNetworkErrorAccountPayList(e: Throwable) {
        dismissProgressDialog()
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorAccountPayList")
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_enter_anim,R.anim.pop_exit_anim)
    }
}
