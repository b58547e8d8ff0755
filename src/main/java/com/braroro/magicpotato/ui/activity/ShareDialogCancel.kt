/*
 * Cancels a share dialog, either through a suspend extension or a private callable wrapper holding
 * the dialog; both ignore the view.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.cancelShareDialog(shareDialog: Dialog, it: View?){
    shareDialog.cancel()
}

private class ShareDialogCancel(private val shareDialog: Dialog) {
    suspend operator fun CoroutineScope.invoke(view: View?) {
        shareDialog.cancel()
    }
}
