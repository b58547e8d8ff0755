/*
 * Lets the user enter a class name and details, optionally pick an avatar from the gallery, and
 * then create the class through ClassCreatePresenter. Two debounced text streams turn the create
 * button on or off, and a throttled click stream starts the create. If mImagePath is empty, the
 * presenter is called with no image. Otherwise the image is first uploaded with Retrofit, and the
 * returned path is passed on to the presenter. mImagePath is set only by the picker result, and
 * the progress dialog is closed by whichever branch finishes the chain.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getRealPathFromURI
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.classes.ClassCreateResponseBean
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassCreatePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassCreateView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_class_create.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassCreateActivity : BaseActivity(), ClassCreateView {

    /**
     * Created lazily with this activity as its view, so its results come back through
     * postClassSuccessful and showNetworkErrorClassCreate.
     */
    private val mClassCreatePresenter: ClassCreatePresenter by lazy { ClassCreatePresenter(this) }
    /**
     * Holds the filesystem path of the picked avatar, and an empty value means no avatar was
     * chosen, so the create click skips the upload.
     */
    private var mImagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_create)
        // Must run after setContentView, because init reaches the layout's views through the
        // synthetic properties.
        init()
    }

    private fun init() {
        statusBarLightMode(this)

        btnBack.onClick {
            onBackPressed()
        }

        imageAvatar.onClick {
            pickFromGallery()
        }

        // The editor action on the name field moves focus to details, and the Boolean from
        // requestFocus is returned as whether the event was handled.
        editName.setOnEditorActionListener { v, actionId, event ->

            editDetails.requestFocus()
        }

        // An empty name gets a toast asking for it and focus goes back to the name field,
        // otherwise callOnClick fires the listener that RxView installed, so the throttle below
        // still applies.
        editDetails.setOnEditorActionListener { v, actionId, event ->
            if (editName.text.isEmpty()) {
                Toast.makeText(this, "请填写班级名称", Toast.LENGTH_SHORT).show()
                editName.requestFocus()
            } else {
                btnCreate.callOnClick()
            }
        }

        // Name changes are debounced by 100 ms and applied on the main thread, and the button is
        // enabled only when details is also non-empty, while an empty name disables it.
        mCompositeDisposable.add(RxTextView.textChanges(editName)
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isNotEmpty()) {
                        if (editDetails.text.isNotEmpty()) {
                            btnCreate.isEnabled = true
                        }
                    } else {
                        btnCreate.isEnabled = false
                    }
                })

        // Mirrors the name stream, and enables the button only when the name is also non-empty.
        mCompositeDisposable.add(RxTextView.textChanges(editDetails)
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isNotEmpty()) {
                        if (editName.text.isNotEmpty()) {
                            btnCreate.isEnabled = true
                        }
                    } else {
                        btnCreate.isEnabled = false
                    }
                })

        //完成按钮点击
        RxView.clicks(btnCreate)
                .throttleFirst(5, TimeUnit.SECONDS)
                .subscribe {
                    // throttleFirst lets through only the first click in each five-second window,
                    // so taps at 0 s and 3 s start a single create, and with no avatar the class
                    // is created directly with a null image.
                    if (mImagePath.isEmpty()) {
                        showProgressDialog()
                        mClassCreatePresenter.createClass(mLoginStatus.token, null, editName.text.toString(), editDetails.text.toString())
                    } else {
                        val file = File(mImagePath)
                        Log.e("filePath", mImagePath + "==========================")
                        val photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file)

                        //  MultipartBody.Part 的partName是用file
                        val photo = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)

                        showProgressDialog()
                        // A text part travels with the photo, and the progress dialog stays open
                        // until a failure branch here or a presenter callback dismisses it.
                        mRetrofitServiceHolder.mRetrofitService.postImage(RequestBody.create(MediaType.parse("text"),
                                "150X150,200X200"), photo)
                                .enqueue(object : Callback<PostImageResponse> {
                                    override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                                        Toast.makeText(this@ClassCreateActivity, "头像上传错误: " + t?.message, Toast.LENGTH_SHORT).show()
                                        dismissProgressDialog()
                                    }

                                    override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                                        myLogger.d("" + response?.body())
                                        // Any HTTP status other than 200 counts as a failed
                                        // upload, and the dialog is closed here because the
                                        // presenter is never called.
                                        if (response?.code() != 200) {
                                            Toast.makeText(this@ClassCreateActivity, "头像上传错误", Toast.LENGTH_SHORT).show()
                                            dismissProgressDialog()
                                        } else {
                                            // Upload success is the string code "1", and then
                                            // content.original is passed as the image to
                                            // createClass, with the dialog left for the presenter
                                            // callback to dismiss.
                                            if (response.body()?.code == "1") {
                                                val content = response.body()?.content?.original
                                                Toast.makeText(this@ClassCreateActivity, "" + content, Toast.LENGTH_SHORT).show()
                                                mClassCreatePresenter.createClass(mLoginStatus.token, content, editName.text.toString(), editDetails.text.toString())
                                            } else {
                                                Toast.makeText(this@ClassCreateActivity, "头像上传错误," + response.body()?.msg, Toast.LENGTH_SHORT).show()
                                                dismissProgressDialog()
                                            }
                                        }
                                    }
                                })
                    }
                }
    }

    /**
     * Results that were not cancelled and carry the pick request code have their URI resolved to a
     * path, which is stored in mImagePath and shown center-cropped in imageAvatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //pick头像
        if (resultCode != Activity.RESULT_CANCELED)
            when (requestCode) {
                RegisterStep2Activity.REQUEST_SELECT_PICTURE -> {
                    if (data != null) {
                        // Assumes the returned intent carries a URI, because the !! throws if it
                        // does not.
                        val uri = data.data!!
                        mImagePath = getRealPathFromURI(this, uri)
                        Glide.with(this)
                                .asBitmap()
                                .load(mImagePath)
                                .apply(GlideOptions.centerCropOptHead)
                                .into(imageAvatar)
                    }
                }
            }
    }

    //处理权限请求结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // When the first permission result is granted, the pick is retried so the user need not
        // tap again, and a denial does nothing.
        when (requestCode) {
            RegisterStep2Activity.REQUEST_STORAGE_READ_ACCESS_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    //申请相册权限
    private fun pickFromGallery() {
        // On API 23 and above without read access, read and write are requested and the picker
        // opens later from onRequestPermissionsResult, otherwise the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    RegisterStep2Activity.REQUEST_STORAGE_READ_ACCESS_PERMISSION)
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, RegisterStep2Activity.REQUEST_SELECT_PICTURE)
        }
    }

    override fun postClassSuccessful(response: ClassCreateResponseBean) {
        // Success here is the integer code 1, and then RESULT_OK is set for the caller, this
        // screen finishes and ClassCreateSuccActivity opens with the content under CLASS_BEAN,
        // while any other code shows msg and keeps the screen.
        if (response.code == 1) {
            setResult(Activity.RESULT_OK)
            finish()
            val classBean = response.content
            startActivity<ClassCreateSuccActivity>(
                    ClassCreateSuccActivity.CLASS_BEAN to classBean
            )
        } else {
            Toast.makeText(this, "班级创建失败" + response.msg, Toast.LENGTH_SHORT).show()
        }
        // Runs in both branches, so the dialog opened for the create always closes once the
        // presenter answers.
        dismissProgressDialog()
    }

    override fun showNetworkErrorClassCreate(e: Throwable) {
        // Passes the error to the shared handler with this tag, and closing the dialog lets the
        // user try again after the throttle window.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassCreate ")
        dismissProgressDialog()
    }

    companion object {
        val CLASS_CREATE_CODE = 1
    }
}
