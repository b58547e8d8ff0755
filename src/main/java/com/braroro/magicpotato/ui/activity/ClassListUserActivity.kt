/*
 * Shows the class user list layout, applies the light status bar and closes on the back button. No
 * data is loaded or handled in this code.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.ImageView
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassListUserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_list_user)
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        findViewById<ImageView>(R.id.btnBack).onClick {
            onBackPressed()
        }
    }
}
