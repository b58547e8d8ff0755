/*
 * Wraps a dialog so that a coroutine click callback, either the extension method or the handler
 * lambda, cancels that dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

class ShareDialogCancelHandler(private val shareDialog: Dialog) {
    suspend fun CoroutineScope.onClick(view: View?) {
        shareDialog.cancel()
    }

    // Click handler for the share dialog's cancel button
    val handler: suspend CoroutineScope.(View?) -> Unit = {
        shareDialog.cancel()
    }
}
