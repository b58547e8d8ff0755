/*
 * Builds a photo-source dialog from the activity_select_photo layout in the WinDialog style, and
 * wires its take-photo, pick-from-album and cancel buttons in the constructor, so each instance is
 * ready to show right after creation.
 */
package com.braroro.magicpotato.ui.widget

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.braroro.magicpotato.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class DialogPhotoSelect(context: Context) : Dialog(context, R.style.WinDialog) {

    init {
        setContentView(R.layout.activity_select_photo)
        setCancelable(true)
        // The back key still dismisses the dialog, but taps outside it are ignored.
        setCanceledOnTouchOutside(false)
        //拍照
        val btnTakePhoto = findViewById<Button>(R.id.btn_take_photo)
        btnTakePhoto.onClick {
        }
        //从相册中选择
        val btnPickPhoto = findViewById<Button>(R.id.btn_pick_photo)
        btnPickPhoto.onClick {
        }
        //取消
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        // Routes through the overridden dismiss(), so any close logic added there also runs for
        // the cancel button.
        btnCancel.onClick {
            dismiss()
        }

    }

    override fun show() {
        super.show()


    }

    override fun dismiss() {
        super.dismiss()
    }


}
