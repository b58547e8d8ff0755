/*
 * Hooks the submit button of a custom options-picker layout so that a click makes the activity's
 * picker return its selected data.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View

import com.bigkoo.pickerview.listener.CustomListener
import com.braroro.magicpotato.R

import org.jetbrains.anko.sdk25.coroutines.onClick

class MeEditActivityOptionsPickerListener(private val activity: MeEditActivity) : CustomListener {
    override fun customLayout(v: View?) {
        v!!.findViewById<View>(R.id.btnSubmit).onClick {
            // This does nothing while mOptionsPickerView is null.
            activity.mOptionsPickerView?.returnData()
        }
    }
}
