package com.braroro.magicpotato.ui.fragment

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * 关闭分享弹出框
 */
internal fun shareDialogDismisser(shareDialog: Dialog): suspend CoroutineScope.(View?) -> Unit = {
    shareDialog.dismiss()
}
