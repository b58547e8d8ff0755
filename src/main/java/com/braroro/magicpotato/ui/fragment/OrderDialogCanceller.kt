package com.braroro.magicpotato.ui.fragment

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * 取消订单弹出框
 */
internal fun orderDialogCanceller(orderDialog: Dialog): suspend CoroutineScope.(View?) -> Unit = {
    orderDialog.cancel()
}
