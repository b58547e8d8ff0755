/*
 * Lets the user take a photo with the camera or pick one image from the gallery through
 * PictureSelector. The chosen paths go back to the caller under "pic_list" with RESULT_OK. Both
 * choices use request code 188, so one branch in onActivityResult handles either. Cancel finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.os.Bundle

import com.braroro.magicpotato.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_select_photo.*

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 选择照片：拍照或从相册选一张，路径放在 "pic_list" 里返回给调用者（ClassMoreInfoActivity 的 115）
 */
class SelectPhotoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_photo)
        tvPhoto.onClick {
            PictureSelector.create(this@SelectPhotoActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(188)
        }
        tvAlbum.onClick {
            PictureSelector.create(this@SelectPhotoActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(188)
        }
        btn_cancel.onClick { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as backing out of the picker, leaves this screen open so the
        // user can choose again.
        if (requestCode == 188 && resultCode == RESULT_OK && data != null) {
            // obtainMultipleResult is used even for a single pick; the list is copied into an
            // ArrayList because putStringArrayListExtra needs one.
            val images = ArrayList(PictureSelector.obtainMultipleResult(data).map { it.path })
            setResult(RESULT_OK, Intent().putStringArrayListExtra("pic_list", images))
            finish()
        }
    }
}
