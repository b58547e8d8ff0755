package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.singleton.mLoginStatus
import kotlinx.android.synthetic.main.activity_potato_chip.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Opened by BadgeListActivity once today's coins are granted: shows the coins the member now holds.
 */
class PotatoChipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_potato_chip)
        statusBarLightMode(this)
        textCoinNum.text = "${mLoginStatus.userInfo?.meta?.coinNum}"
        btnBack.onClick { onBackPressed() }
    }
}
