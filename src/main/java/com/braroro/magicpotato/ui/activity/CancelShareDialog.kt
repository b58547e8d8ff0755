/*
 * Closes the passed share dialog by cancelling it.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

fun cancelShareDialog(shareDialog: Dialog,view: View) {
    shareDialog.cancel()
}
