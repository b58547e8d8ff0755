/*
 * Takes a bitmap that Glide has loaded, crops it square, saves it to the cache directory and
 * uploads it as a multipart image. On HTTP 200 it reads the sex and age labels from the edit
 * screen and passes them, with the returned original image URL, to the activity's changeUserInfo.
 * The progress dialog is shown just before the upload. This class dismisses it only on the error
 * paths and leaves it open on success.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Bitmap
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.saveImageToDirCache
import com.braroro.magicpotato.extension.square
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AvatarTarget(private val activity: MeEditActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        //裁剪图片
        val photoImage = activity.saveImageToDirCache(resource.square())
        Toast.makeText(activity, "头像上传中…", Toast.LENGTH_SHORT).show()
        // saveImageToDirCache can return null. In that case nothing is uploaded and only the
        // parse-error toast at the end is shown.
        if (photoImage != null) {
            val photoRequestBody = RequestBody.create(MediaType.parse("image/*"), photoImage)
            val photo = MultipartBody.Part.createFormData("file", photoImage.name, photoRequestBody)
            activity.showProgressDialog()
            // The size list "150X150,200X200" is sent as a text part next to the file part.
            mRetrofitServiceHolder.mRetrofitService.postImage(RequestBody.create(MediaType.parse("text"), "150X150,200X200"), photo).enqueue(object : Callback<PostImageResponse> {
                override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                    activity.debugToast("${response?.code()}")
                    myLogger.d("${response?.body()}")
                    // Only exactly 200 counts as success, so any other 2xx code takes the error
                    // branch. A null response also takes that branch, and its toast shows "null".
                    if (response?.code() == 200) {
                        // This is null if the body or its content is missing, and it is passed on
                        // to changeUserInfo unchanged.
                        val imageUrl = response.body()?.content?.original
                        // Any label other than "男" maps to 0.
                        val sex = when ("${activity.findViewById<TextView>(R.id.editSex).text}") {
                            "男" -> 1
                            else -> 0
                        }
                        // ageId is null when the age label shown is not a key in ageMap.
                        val ageId = activity.ageMap["${activity.findViewById<TextView>(R.id.editAge).text}"]
                        activity.changeUserInfo(imageUrl, sex, ageId)
                    } else {
                        Toast.makeText(activity, "头像上传错误 HTTP ${response?.code()}", Toast.LENGTH_SHORT).show()
                        activity.dismissProgressDialog()
                    }
                }

                override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                    Toast.makeText(activity, "头像上传错误 ${t?.message}", Toast.LENGTH_SHORT).show()
                    // Network or parse failures also close the dialog, so the screen is not left
                    // blocked.
                    activity.dismissProgressDialog()
                }
            })
        } else {
            Toast.makeText(activity, "图片解析错误", Toast.LENGTH_SHORT).show()
        }
    }
}
