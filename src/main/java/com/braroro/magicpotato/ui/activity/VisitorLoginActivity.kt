/*
 * Tells a visitor to log in, with a back button and a login button that opens LoginActivity.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import kotlinx.android.synthetic.main.activity_visitor_login.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Opened by BadgeListActivity for a visitor account: asks the visitor to log in.
 */
class VisitorLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_login)
        statusBarLightMode(this)
        btnBack.onClick { onBackPressed() }
        btnLogin.onClick {
            startActivity<LoginActivity>()
            // Finishing here means that backing out of the login screen does not return to this
            // prompt.
            finish()
        }
    }
}
