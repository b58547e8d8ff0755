package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.braroro.magicpotato.R

/**
 * Marks the male button, clears the female one and writes "男" into the sex field, which
 * AvatarTarget maps to 1.
 */
fun MeEditActivity.selectMaleSex(btnBoy: View, btnGirl: View, rootView: View, dialog: AlertDialog?) {
    btnBoy.isSelected = true
    btnGirl.isSelected = false
    findViewById<TextView>(R.id.editSex).text = "男"
    // The cancel runs 100 ms later on the root view, and a null dialog is skipped.
    rootView.postDelayed({ dialog?.cancel() }, 100)
}
