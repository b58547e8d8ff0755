package com.braroro.magicpotato.ui.fragment

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * 关闭快递物流弹出框
 */
internal fun logisticsDialogDismisser(shareDialog: Dialog): suspend CoroutineScope.(View?) -> Unit = {
    shareDialog.dismiss()
}
