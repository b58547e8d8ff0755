/*
 * Click handler that cancels the given dialog without sending any request.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View

class BlackListCancelClick(private val dialog: AlertDialog) {
    operator fun invoke(view: View?) {
        dialog.cancel()
    }
}
