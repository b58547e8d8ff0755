/*
 * Cancels the badge dialog when invoked; the scope and view arguments are not used.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

class BadgeDialogCancelAction(private val dialog: AlertDialog) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        dialog.cancel()
    }
}
