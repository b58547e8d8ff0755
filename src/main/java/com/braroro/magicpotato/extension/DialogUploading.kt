package com.braroro.magicpotato.extension

import android.app.Dialog
import android.content.Context
import com.braroro.magicpotato.R

/**
 * A small "uploading" spinner dialog.
 */
class DialogUploading(context: Context, cancelable: Boolean) : Dialog(context, R.style.Dialog) {
    init {
        setContentView(R.layout.layout_dialog_uploading)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }
}
