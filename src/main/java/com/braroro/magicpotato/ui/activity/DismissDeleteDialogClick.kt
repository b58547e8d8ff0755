/*
 * Closes the held dialog on click through dismiss, so no cancel listener runs; the view is
 * ignored.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

class DismissDeleteDialogClick(private val shareDialog: Dialog) {

    operator fun invoke(view: View?) {
        shareDialog.dismiss()
    }

}
