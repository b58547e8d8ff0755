/*
 * Sets the logistics layout and switches the status bar to light mode when the screen is created.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode

class LogisticsActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics)
        init()
    }

    /**
     * Called once from onCreate, after the layout is set.
     */
    private fun init() {
        statusBarLightMode(this)
    }
}
