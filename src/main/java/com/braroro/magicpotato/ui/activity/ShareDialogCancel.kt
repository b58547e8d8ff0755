package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.cancelShareDialog(shareDialog: Dialog, it: View?){
    // cancel() also fires any OnCancelListener before dismissing the dialog.
    shareDialog.cancel()
}
