/*
 * Cancels the held dialog on click, so any cancel listener runs first; the clicked view is
 * ignored.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

class CancelShareDialogClick(private val shareDialog: Dialog) {

    operator fun invoke(view: View?) {
        shareDialog.cancel()
    }

}
