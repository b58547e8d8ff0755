/*
 * Cancels the given order dialog; the scope and view parameters go unused.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.cancelOrderDialog(orderDialog: Dialog, view: View?)  =
run<Unit> { orderDialog.cancel() }
