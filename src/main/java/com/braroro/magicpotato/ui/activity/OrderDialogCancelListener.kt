/*
 * Cancels the wrapped order dialog whenever onClick runs, whatever view is passed.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

class OrderDialogCancelListener(private val orderDialog: Dialog) {
    fun onClick(view: View?) {
        orderDialog.cancel()
    }
}
