/*
 * Marks the female button, clears the male one and writes "女" into the sex field, which
 * AvatarTarget maps to 0.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.braroro.magicpotato.R

fun MeEditActivity.selectFemaleSex(btnBoy: View, btnGirl: View, rootView: View, dialog: AlertDialog?) {
    btnGirl.isSelected = true
    btnBoy.isSelected = false
    findViewById<TextView>(R.id.editSex).text = "女"
    // The cancel runs 100 ms later on the root view, and a null dialog is skipped.
    rootView.postDelayed({ dialog?.cancel() }, 100)
}
