/*
 * Shows a swipeable banner of posters for the logged-in user and lets the user change the QR code
 * printed on them or save the visible poster as an image. onCreate asks PosterPresenter for the
 * list, and getPosterSuccessful fills mPosterBeanList and the banner. Changing the QR code runs
 * pickFromGallery, then onActivityResult, postImage and postQrCode, which refreshes login status
 * and fetches the posters again. Storage permission requests come back through
 * onRequestPermissionsResult, whose request code decides whether picking or saving resumes. The
 * progress dialog opens just before the upload and closes on each upload failure or after the
 * postQrCode response.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.getRealPathFromURI
import com.braroro.magicpotato.extension.getViewBitmap
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.saveImageToDir
import com.braroro.magicpotato.extension.saveImageToDirCache
import com.braroro.magicpotato.extension.square
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.model.poster.PosterBean
import com.braroro.magicpotato.mvp.model.poster.PosterBeanList
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.expand.PosterPresenter
import com.braroro.magicpotato.mvp.view.expand.PosterView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.BannerAdapterPoster
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_poster.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the PosterView for its presenter, so presenter results come back through
 * getPosterSuccessful and showNetworkErrorPoster.
 */
class PosterActivity : BaseActivity(), PosterView {
    //注意这里必须是MutableList<PosterBean>而非MutableList<out PosterBean> 否则后续的addAll会报错
    private val mPosterBeanList = mutableListOf<PosterBean>()
    /**
     * Built on first use in onCreate with its own CompositeDisposable and this activity as the
     * view; onDestroy calls unSubscribe on it.
     */
    private val mPosterPresenter: PosterPresenter by lazy { PosterPresenter(CompositeDisposable(), this) }
    /**
     * Lazy, so it must first be touched after setContentView, when the banner exists in the
     * inflated layout.
     */
    private val mBannerView: MZBannerView<PosterBean> by lazy {
        find<MZBannerView<PosterBean>>(R.id.banner)
    }

    /**
     * Position last reported by onPageSelected; stays 0 until the banner reports a page change.
     */
    private var mCurrentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster)
        init()
        // The result arrives asynchronously in getPosterSuccessful or showNetworkErrorPoster.
        mPosterPresenter.getPosterList(mLoginStatus.token)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPosterPresenter.unSubscribe()
    }

    private fun init() {
        statusBarLightMode()

        btnBack.onClick {
            onBackPressed()
        }

        // Starts the QR code change chain, which may first detour through a permission request.
        btnChangeQRCode.onClick {
            pickFromGallery()
        }

        // Saves whichever poster page the banner currently shows.
        btnApply.onClick {
            getPoster()
        }
    }

    /**
     * Replaces rather than appends, so a refetch after a QR change does not duplicate pages. Null
     * content leaves the list empty, and null entries are dropped, e.g. [a, null, b] becomes [a,
     * b].
     */
    override fun getPosterSuccessful(response: PosterBeanList) {
        mPosterBeanList.clear()
        if (response.content != null) {
            mPosterBeanList.addAll(response.content!!.filterNotNull())
        }
        // Both indicator states use a transparent colour, so no page dots are visible.
        mBannerView.setIndicatorRes(android.R.color.transparent,android.R.color.transparent)

        // The creator makes a new BannerAdapterPoster holder for each page it is asked for.
        mBannerView.setPages(mPosterBeanList, object : MZHolderCreator<BannerAdapterPoster> {
            override fun createViewHolder(): BannerAdapterPoster {
                return BannerAdapterPoster()
            }
        })
        // Runs on every successful fetch, so each refetch registers another listener on the same
        // banner.
        mBannerView.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mCurrentIndex = position
            }
        })
    }

    override fun showNetworkErrorPoster(e: Throwable) {
        // The tag string identifies this call site to the shared handler.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorPoster")
    }

    //上传二维码图片
    private fun postImage(imagePath: String) {
        // Decodes the picked file into a Bitmap with the centre-crop options; the upload only
        // starts once onResourceReady delivers it.
        Glide
                .with(this)
                .asBitmap()
                .load(imagePath)
                .apply(GlideOptions.centerCropOpt)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        //裁剪宽高一致的图片
                        val squareBitmap = square(resource)
                        // A null file means the cached copy could not be written; the toast is
                        // shown and no progress dialog was opened.
                        val file = saveImageToDirCache(this@PosterActivity, squareBitmap)
                        if (file != null) {
                            // The multipart part is named "file" and keeps the cached file's name.
                            val photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file)
                            val photo = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)
                            showProgressDialog()
                            // Plain text part sent with the photo; the size list is passed through
                            // unchanged.
                            val body = RequestBody.create(MediaType.parse("text"), "150X150,200X200")
                            mRetrofitServiceHolder.mRetrofitService.postImage(body, photo).enqueue(object : Callback<PostImageResponse> {
                                override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                                    Toast.makeText(this@PosterActivity, "二维码上传错误: ${t?.message}", Toast.LENGTH_SHORT).show()
                                    dismissProgressDialog()
                                }

                                override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                                    myLogger.d("${response?.body()}")
                                    // A null response also takes this branch, because null != 200
                                    // is true.
                                    if (response?.code() != 200) {
                                        Toast.makeText(this@PosterActivity, "二维码上传错误", Toast.LENGTH_SHORT).show()
                                        dismissProgressDialog()
                                    } else {
                                        // Any missing link in body, content or original yields
                                        // null, which is still passed on to postQrCode.
                                        val original = response.body()?.content?.original
                                        postQrCode(original)
                                    }
                                }
                            })
                        } else {
                            Toast.makeText(this@PosterActivity, "图片解析错误", Toast.LENGTH_SHORT).show()
                        }

                    }
                })
    }

    //请求任务(上传用户二维码)
    fun postQrCode(imageUrl: String?) {
        // Sends the uploaded image's URL together with the user's token.
        mRetrofitServiceHolder.mRetrofitService.postQrCode(mLoginStatus.token, imageUrl).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@PosterActivity, "修改二维码失败: ${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                // On success, login status is reloaded first, and only then the posters are
                // fetched again so the banner shows the new code.
                HttpResponseHandler.simpleResponseHandler(response, "postQrCode", {
                    //获取上传后的信息
                    updateLoginStatus(this@PosterActivity, "修改二维码成功，已更新用户信息") {
                        mPosterPresenter.getPosterList(mLoginStatus.token)
                    }
                }, message4xx = "修改二维码失败", message500 = "修改二维码失败")
                // Runs after the handler whatever the outcome, closing the dialog opened in
                // postImage.
                dismissProgressDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks end here without any upload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_SELECT_PICTURE -> if (data != null) {
                val contentURI = data.data
                // The content URI from the picker is resolved to a file path, because Glide is
                // given a path string here.
                val imagePath = getRealPathFromURI(contentURI!!)
                postImage(imagePath)
            }

            else -> {
            }
        }
    }

    //注意SDK 23之后的动态权限问题(读取文件)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Each request code resumes the action that asked. Only the first result is checked, which
        // is READ_EXTERNAL_STORAGE in both requests, and a denial does nothing.
        when (requestCode) {
            REQUEST_STORAGE_READ_ACCESS_PERMISSION ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery()
                }
            REQUEST_STORAGE_WHITE_ACCESS_PERMISSION ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPoster()
                }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        }
    }

    //读取文件(图片)
    private fun pickFromGallery() {
        //Check if the runtime permission has been granted
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            //Request the permission...
            requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION)
        } else {
            // Opens a picker over external images; the choice returns to onActivityResult under
            // REQUEST_SELECT_PICTURE.
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, REQUEST_SELECT_PICTURE)
        }
    }

    //保存图片
    private fun getPoster() {
        // Same check as pickFromGallery; only the request code differs, so a grant resumes saving
        // instead of picking.
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            //Request the permission...
            requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_WHITE_ACCESS_PERMISSION)
        } else {
            // The adapter's current view is the page on screen, so the saved image matches what
            // the user sees.
            val pagerAdapter = mBannerView.adapter
            val currentView = pagerAdapter.currentView
            val view = currentView.findViewById<View>(R.id.containerPoster)
            // Renders only the containerPoster part of the page, which is then saved under the
            // "MagicPotato" directory.
            val bitmap = getViewBitmap(this, view)
            saveImageToDir(this, bitmap, "MagicPotato")
        }
    }

    companion object {
        /**
         * These codes must stay distinct, because onActivityResult and onRequestPermissionsResult
         * route on them.
         */
        const val REQUEST_SELECT_PICTURE = 10

        //存储读写权限
        const val REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101
        const val REQUEST_STORAGE_WHITE_ACCESS_PERMISSION = 102
    }

}
