/*
 * Cancels the wrapped share dialog when invoked; the suspend signature takes a coroutine scope and
 * a view, and neither is read.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

internal class ShareDialogCanceller(private val shareDialog: Dialog) {

    suspend operator fun invoke(coroutineScope: CoroutineScope, view: View?) {
        shareDialog.cancel()
    }
}
