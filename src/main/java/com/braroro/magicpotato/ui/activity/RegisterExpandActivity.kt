/*
 * The activity collects a promoter sign-up form (name, phone, SMS code, city, QR code image and an
 * agreement toggle) and submits it as a chain of network calls. The get-code button asks the
 * server for a PROMOTER code and, on success, starts a countdown that holds the button disabled.
 * The city picker and the gallery pick return through onActivityResult and fill cityId and
 * imagePathQrCode, which commit validation reads. Commit squares and caches the picked image,
 * uploads it, and passes the returned original URL to postBecomePromoter. That call refreshes
 * login status and then moves to TermExpandActivity. mSubscription links the countdown to
 * onDestroy.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getRealPathFromURI
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.saveImageToDirCache
import com.braroro.magicpotato.extension.square
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.singleton.ContractSecurityCodeType
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.singleton.myLogger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register_expand.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterExpandActivity:BaseActivity() {
    /**
     * Set in the countdown's onSubscribe so that onDestroy and onComplete can cancel the timer.
     */
    private var mSubscription:Subscription? = null
    /**
     * 0 means no city chosen, and commit refuses to continue while it is 0. It is filled from the
     * CitySelectActivity result, where a missing extra also yields 0. It becomes null if that
     * result arrives with no Intent.
     */
    var cityId:Int? = 0
    /**
     * Empty until a gallery pick succeeds; afterwards a file path from getRealPathFromURI, which
     * Glide loads on commit.
     */
    var imagePathQrCode = ""

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to resume the gallery pick after the
         * storage permission is granted.
         */
        val REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101
        /**
         * Request code matched in onActivityResult to tell the gallery result apart from
         * CitySelectActivity.CITY_SELECT.
         */
        val REQUEST_SELECT_PICTURE = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_expand)
        init()
    }

    /**
     * Cancelling first stops the interval from writing to btnGetSecurityCode after the views are
     * gone.
     */
    override fun onDestroy() {
        mSubscription?.cancel()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick {
            this@RegisterExpandActivity.onBackPressed()
        }

        //自动填充手机号
        val phone = mLoginStatus.userInfo?.phone
        // A known account phone is filled in and locked, so the editor action on the name field
        // skips to the code field. Otherwise the chain runs name → phone → code.
        if (phone != null && phone.isNotEmpty()) {
            editPhone.setText(phone)
            editPhone.isEnabled = false
            editName.setOnEditorActionListener { _, _, _ ->
                editSecurityCode.requestFocusFromTouch()
            }
        } else {
            editName.setOnEditorActionListener { _, _, _ ->
                editPhone.requestFocusFromTouch()
            }

            editPhone.setOnEditorActionListener { _, _, _ ->
                editSecurityCode.requestFocusFromTouch()
            }
        }



        // The editor action on the code field triggers editAddress's click handler, which opens
        // the city picker.
        editSecurityCode.setOnEditorActionListener { _, _, _ ->
            editAddress.callOnClick()
        }

        btnGetSecurityCode.onClick {
            // Only the length is checked: exactly 11 characters, with no digit or format check.
            if(editPhone.text.length != 11) {
                Toast.makeText(this@RegisterExpandActivity,"请检查您输入的手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            showProgressDialog()
            // The progress dialog shown above is dismissed in both callbacks, on every path.
            mRetrofitServiceHolder.mRetrofitService.getSecurityCode("${editPhone.text}",ContractSecurityCodeType.PROMOTER).enqueue(object : Callback<SimpleResponseVery> {
                override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                    Toast.makeText(this@RegisterExpandActivity,"获取验证码失败：${t?.message}",Toast.LENGTH_SHORT).show()
                    dismissProgressDialog()
                }

                override fun onResponse(call: Call<SimpleResponseVery>?, response: Response<SimpleResponseVery>?) {
                    // Success requires HTTP 200, a non-null body, and body.code == 1. Only then
                    // does timer() start, disabling this button until the countdown completes.
                    if(response != null && response.code() == 200) {
                        debugToast(this@RegisterExpandActivity,"${response.body()}")
                        myLogger.d("${response.body()}")
                        val body = response.body()
                        if (body != null && body.code == 1) {
                            timer()
                            Toast.makeText(this@RegisterExpandActivity,"获取验证码成功",Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@RegisterExpandActivity,"获取验证码失败",Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        Toast.makeText(this@RegisterExpandActivity,"获取验证码失败",Toast.LENGTH_SHORT).show()
                    }
                    dismissProgressDialog()
                }
            })
        }

        editAddress.onClick {
            // The chosen city comes back in onActivityResult under CitySelectActivity.CITY_SELECT.
            startActivityForResult<CitySelectActivity>(CitySelectActivity.CITY_SELECT)
            overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
        }
        btnUpLoadQrCode.onClick {
            Toast.makeText(this@RegisterExpandActivity,"请选择您的微信二维码上传",Toast.LENGTH_SHORT).show()
            pickFromGallery()
        }

        //推广协议勾选
        btnIsAgree.isSelected = true
        // The agreement starts selected (set just above), and each click flips isSelected. Commit
        // reads that flag.
        btnIsAgree.onClick {
            btnIsAgree.isSelected = !btnIsAgree.isSelected
        }
        btnContact.onClick {
            // The !! throws a NullPointerException if mSystemOptions.options has not been loaded.
            startActivity<WebDialogActivity>(
                "url" to mSystemOptions.options!!.regist_protocol,
                "title" to "用户注册协议")
        }

        // Checks run in a fixed order: name non-empty, phone length 11, code length 6, cityId not
        // 0, image chosen, agreement selected. The first failing check shows its toast and stops,
        // and nothing is sent until all pass.
        btnCommit.onClick {
            if(editName.text.isEmpty()) {
                Toast.makeText(this@RegisterExpandActivity,"请填写姓名",Toast.LENGTH_SHORT).show()

            } else {
                if (editPhone.text.length != 11) {
                    Toast.makeText(this@RegisterExpandActivity,"请正确填写手机号",Toast.LENGTH_SHORT).show()

                } else {
                    if (editSecurityCode.text.length != 6) {
                        Toast.makeText(this@RegisterExpandActivity,"请正确填写验证码",Toast.LENGTH_SHORT).show()

                    } else {
                        if(cityId == 0) {
                            Toast.makeText(this@RegisterExpandActivity,"请选择您的所在城市",Toast.LENGTH_SHORT).show()

                        } else {
                            if(imagePathQrCode.isEmpty()) {
                                Toast.makeText(this@RegisterExpandActivity,"请上传二维码",Toast.LENGTH_SHORT).show()

                            } else {
                                if(!btnIsAgree.isSelected) {
                                    Toast.makeText(this@RegisterExpandActivity,"请勾选推广协议",Toast.LENGTH_SHORT).show()

                                } else {
                                    // Glide decodes the picked file to a Bitmap with
                                    // centerCropOpt. onResourceReady then squares it and writes it
                                    // to the cache dir. A null file ends the flow with a toast and
                                    // no request.
                                    Glide.with(this@RegisterExpandActivity).asBitmap()
                                            .load(imagePathQrCode).apply(GlideOptions.centerCropOpt)
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, glideAnimation:Transition<in Bitmap>?) {
                                                    val image = saveImageToDirCache(this@RegisterExpandActivity, square(resource))
                                                    if(image != null) {
                                                        val requestBody = RequestBody.create(MediaType.parse("image/*"), image)
                                                        val photo: MultipartBody.Part = MultipartBody.Part.createFormData("file", image.name, requestBody)
                                                        // This dialog stays up through both the upload and
                                                        // postBecomePromoter. Only a failure here or
                                                        // postBecomePromoter's callbacks dismiss it.
                                                        showProgressDialog()
                                                        // Besides the image under the form field "file", a
                                                        // text part carries the size list "150X150,200X200".
                                                        mRetrofitServiceHolder.mRetrofitService.postImage(RequestBody.create(MediaType.parse("text"), "150X150,200X200"),photo).enqueue(
                                                                object : Callback<PostImageResponse> {
                                                                    override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                                                                        Toast.makeText(this@RegisterExpandActivity,"二维码上传错误 ${t?.message}",Toast.LENGTH_SHORT).show()
                                                                        dismissProgressDialog()
                                                                    }

                                                                    override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                                                                        debugToast(this@RegisterExpandActivity,"${response?.code()}")
                                                                        myLogger.d("${response?.body()}")
                                                                        // A non-200 response ends the flow here. A 200 with
                                                                        // a missing body or content still calls
                                                                        // postBecomePromoter, with QRCode as null.
                                                                        if(response?.code() != 200) {
                                                                            Toast.makeText(this@RegisterExpandActivity,"二维码上传错误 HTTP ${response?.code()}",Toast.LENGTH_SHORT).show()
                                                                            dismissProgressDialog()
                                                                        } else {
                                                                            val QRCode = response?.body()?.content?.original
                                                                            postBecomePromoter("${editName.text}","${editPhone.text}","${editSecurityCode.text}",cityId,QRCode)
                                                                        }
                                                                    }
                                                                }
                                                        )
                                                    } else {
                                                        Toast.makeText(this@RegisterExpandActivity,"图片解析错误", Toast.LENGTH_SHORT).show()
                                                    }
                                                }
                                            })
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Sends the login token with the form values and the uploaded image URL. Success again
     * requires HTTP 200 and body.code == 1. The success toast shows at once, while finishing and
     * opening TermExpandActivity are left to the block passed to updateLoginStatus. The progress
     * dialog from commit is dismissed on every path.
     */
    fun postBecomePromoter(realName:String,phone:String,code:String, cityId:Int?, QRCode:String?) {
        mRetrofitServiceHolder.mRetrofitService.postBecomePromoter(mLoginStatus.token,realName,phone,code,cityId,QRCode).enqueue(
                object :Callback<SimpleResponse> {
                    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                        Toast.makeText(this@RegisterExpandActivity,"请求失败：${t?.message}",Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                        if(response != null && response.code() == 200) {
                            debugToast(this@RegisterExpandActivity,"${response.body()}")
                            myLogger.d("${response.body()}")
                            val body = response.body()
                            if(body != null && body.code == 1) {
                                // finish() and the switch to TermExpandActivity happen only when
                                // updateLoginStatus invokes this block.
                                updateLoginStatus {
                                    finish()
                                    startActivity<TermExpandActivity>()
                                }
                                Toast.makeText(this@RegisterExpandActivity,"成为推广员成功",Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@RegisterExpandActivity,"请求失败",Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@RegisterExpandActivity,"请求失败",Toast.LENGTH_SHORT).show()
                        }
                        dismissProgressDialog()
                    }

                }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled, so a cancelled gallery or city pick changes nothing.
        // The !! on data.data throws if the picker returns an Intent without a Uri. A new pick
        // replaces the earlier path, and the button is marked selected and relabelled.
        if(resultCode == Activity.RESULT_OK && requestCode ==  REQUEST_SELECT_PICTURE) {
            if (data != null) {
                val contentUri = data.data

                imagePathQrCode = getRealPathFromURI(this, contentUri!!)
                btnUpLoadQrCode.isSelected = true
                btnUpLoadQrCode.text = "更换二维码"
            }

        } else if(resultCode == Activity.RESULT_OK && requestCode ==  CitySelectActivity.CITY_SELECT) {
            editAddress.text = "${data?.getStringExtra(CitySelectActivity.CITY_NAME)}"
            // getIntExtra defaults to 0, which commit treats as no city.
            cityId = data?.getIntExtra(CitySelectActivity.CITY_ID,0)

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only grantResults[0] is checked. That entry belongs to READ_EXTERNAL_STORAGE, the first
        // permission requested in pickFromGallery. A grant reopens the picker, and a denial does
        // nothing.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // The result arrays are empty when the permission request was interrupted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                pickFromGallery()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun pickFromGallery() {

        // Runtime permission is only needed on API 23+. Without read access, the picker opens
        // later from onRequestPermissionsResult instead of here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_READ_ACCESS_PERMISSION)
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            // ACTION_PICK over external images. The chosen Uri returns under
            // REQUEST_SELECT_PICTURE.
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, REQUEST_SELECT_PICTURE)
        }
    }

    //rxjava计时器
    fun timer() {
        // Worked numbers: interval emits 0, 1, 2, … once a second, starting at once. take(59)
        // keeps 0..58, and map turns them into 59 down to 1. The button therefore reads 59s … 1s,
        // and onComplete runs about 58 seconds after the start.
        val count:Long = 59
        // Interval ticks arrive off the main thread, so observeOn moves every callback to the main
        // thread before views are touched.
        Flowable.interval(0,1, TimeUnit.SECONDS).onBackpressureBuffer().take(count)
                .map { count - it }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long> {
                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                    // Disabling here blocks a second code request before the first tick. Storing s
                    // lets onDestroy cancel it, and requesting Long.MAX_VALUE removes any demand
                    // limit.
                    override fun onSubscribe(s: Subscription?) {
                        btnGetSecurityCode.isEnabled = false
                        mSubscription = s
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        btnGetSecurityCode.text = "${aLong}s后重发"
                    }

                    // Restores the original label and re-enables the button once the countdown
                    // ends.
                    override fun onComplete() {
                        btnGetSecurityCode.text = resources.getString(R.string.get_security_code)
                        btnGetSecurityCode.isEnabled = true
                        mSubscription?.cancel()
                    }
                })
    }
}
