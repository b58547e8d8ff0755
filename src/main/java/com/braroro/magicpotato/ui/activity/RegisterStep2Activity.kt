/*
 * Second registration screen: it collects an avatar picked from the gallery, a nickname, an age
 * from a wheel picker and a sex from a dialog, then uploads the avatar, saves the profile and logs
 * in. The Done button drives the chain: Glide decodes the picked file, the bitmap is squared and
 * cached to a file, and the file is posted as multipart. The returned URL, together with the sex
 * and age codes, goes to changeUserInfo, and on success login() re-authenticates and finishes the
 * screen. imagePath, set in onActivityResult, and the age and sex text fields, set by the picker
 * and the dialog, are the shared state that Done reads back.
 */
package com.braroro.magicpotato.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getRealPathFromURI
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.requestPermission
import com.braroro.magicpotato.extension.saveImageToDirCache
import com.braroro.magicpotato.extension.square
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.picker.PickerBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.Login
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.singleton.myLogger
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_register_step2.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network step shows the progress dialog from BaseActivity first and dismisses it in each
 * terminal callback, so each failure branch below must also call dismissProgressDialog.
 */
class RegisterStep2Activity : BaseActivity() {

    /**
     * Built lazily on the first tap of the sex button and then reused, so the same view and button
     * states persist between openings.
     */
    private var sexDialog: AlertDialog? = null

    init {
        // Runs at construction, before onCreate, so the logger tag is set before any callback
        // logs.
        myLogger.init("RegisterStep2Activity")
    }

    companion object {
        /**
         * Request codes matched in onActivityResult and onRequestPermissionsResult; both are var,
         * so changing one at runtime changes which results are recognised.
         */
        var REQUEST_SELECT_PICTURE = 10
        var REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101

        /**
         * Maps each age label from ageList to the number sent to the server, e.g. "五岁" gives 5 and
         * the two open-ended labels give 3 and 13; the placeholder label has no entry, so a lookup
         * on it yields null.
         */
        val ageMap = mapOf(
                "四岁以下" to 3,
                "四岁" to 4,
                "五岁" to 5,
                "六岁" to 6,
                "七岁" to 7,
                "八岁" to 8,
                "九岁" to 9,
                "十岁" to 10,
                "十一岁" to 11,
                "十二岁" to 12,
                "十二岁以上" to 13)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_step2)
        init()
    }

    override fun onBackPressed() {
        // The default handling runs first, and then an auto-login is attempted with the stored
        // credentials, the same as after a successful profile save.
        super.onBackPressed()
        login()
    }

    private fun init() {
        // Order matters: the picker must be built before btnAge can show it, because
        // mOptionsPickerView stays null until initOptionsPickerView runs.
        statusBarSteep(this)
        initOptionsPickerView()
        btnBack.onClick { onBackPressed() }
        imageAvatar.onClick { pickFromGallery() }
        btnAge.onClick {
            // Focus is cleared and the keyboard hidden so the bottom picker is not covered while
            // the name is being edited.
            editName.clearFocus()
            keyBoardCancel(this@RegisterStep2Activity)
            mOptionsPickerView?.show()
        }
        btnSex.onClick { showSexDialog() }
        btnDone.onClick {
            // Checks run in order (avatar, trimmed name, age, sex) and only the first failing one
            // shows a toast, so at most one message appears per tap.
            when {
                imagePath.isEmpty() -> Toast.makeText(this@RegisterStep2Activity, "去选择一个头像吧", Toast.LENGTH_SHORT).show()
                editName.text.trim().isEmpty() -> Toast.makeText(this@RegisterStep2Activity, "昵称不可为空", Toast.LENGTH_SHORT).show()
                editAge.text.isEmpty() -> Toast.makeText(this@RegisterStep2Activity, "年龄不可为空", Toast.LENGTH_SHORT).show()
                editSex.text.isEmpty() -> Toast.makeText(this@RegisterStep2Activity, "性别不可为空", Toast.LENGTH_SHORT).show()
                else -> {
                    showProgressDialog()
                    // imagePath is a file path from the gallery; Glide decodes it off the main
                    // thread and calls back here with the bitmap.
                    Glide.with(this@RegisterStep2Activity).asBitmap().load(imagePath).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                            // saveImageToDirCache returns null when the squared bitmap cannot be
                            // written, which leads to the parse-error toast below.
                            val imageFile = saveImageToDirCache(this@RegisterStep2Activity, square(resource))
                            if (imageFile != null) {
                                val requestFile = RequestBody.create(
                                        MediaType.parse("image/*"), imageFile)

                                // The server receives the image under the form field name "file",
                                // using the cached file's own name.
                                val body = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

                                // The text part is sent as the first argument of postImage, and
                                // only the original URL from the response is used afterwards.
                                val call = mRetrofitServiceHolder.mRetrofitService.postImage(
                                        RequestBody.create(MediaType.parse("text"), "150X150,200X200"), body
                                )
                                call.enqueue(object : Callback<PostImageResponse> {
                                    override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                                        Toast.makeText(this@RegisterStep2Activity, "头像上传错误", Toast.LENGTH_SHORT).show()
                                        dismissProgressDialog()
                                    }

                                    override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                                        debugToast(this@RegisterStep2Activity, response?.code().toString() + "")
                                        myLogger.d(response?.body().toString() + "")
                                        // Any HTTP code other than 200, including a null response,
                                        // counts as an upload failure.
                                        if (response?.code() != 200) {
                                            Toast.makeText(this@RegisterStep2Activity, "头像上传错误", Toast.LENGTH_SHORT).show()
                                            dismissProgressDialog()
                                        } else {
                                            // May be null if the body or its content is missing;
                                            // changeUserInfo still receives it as is.
                                            val imageUrl = response.body()?.content?.original
                                            // The sex text can only be one of the two labels set
                                            // in getSexView; the first becomes 1, and anything
                                            // else, including the second, becomes 0.
                                            val sex =
                                                    when (editSex.text.toString() + "") {
                                                        "男孩" -> 1
                                                        "女孩" -> 0
                                                        else -> 0
                                                    }
                                            // The lookup uses the label shown in editAge, which
                                            // only the picker writes, so it normally matches an
                                            // ageMap key.
                                            val age = ageMap.get(editAge.text.toString() + "")
                                            myLogger.d("imageUrl:" + imageUrl)
                                            changeUserInfo(imageUrl, sex, age)
                                        }
                                    }
                                })
                            } else {
                                Toast.makeText(this@RegisterStep2Activity, "图片解析错误", Toast.LENGTH_SHORT).show()
                                dismissProgressDialog()
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            Toast.makeText(this@RegisterStep2Activity, "图片解析错误", Toast.LENGTH_SHORT).show()
                            dismissProgressDialog()
                        }
                    })

                }
            }
        }

        llGoLogin.onClick {
            val intent = Intent(this@RegisterStep2Activity, LoginActivity::class.java)
            // CLEAR_TOP reuses an existing LoginActivity in the back stack and closes everything
            // above it, this screen included.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        llRegisterHint.onClick {
            // The URL comes from system options loaded elsewhere and may be null if they are not
            // loaded yet; it is passed on unchanged.
            val url = mSystemOptions.options?.regist_protocol
            startActivity<WebDialogActivity>(
                    "url" to url,
                    "title" to "用户注册协议"
            )
        }
    }

    private fun showSexDialog() {
        editName.clearFocus()
        if (sexDialog == null) {
            // Not cancelable, so only choosing boy or girl closes it. The dialog is assigned
            // before getSexView runs, so the view's handlers receive a non-null reference.
            sexDialog = AlertDialog.Builder(this, R.style.Dialog).setCancelable(false).create()
            sexDialog!!.setView(getSexView(sexDialog))
            sexDialog?.show()
            val dialogWindow = sexDialog?.window
            val p = dialogWindow!!.attributes
            // Width is 88% of the screen, e.g. 1080 px wide gives (1080 * 0.88).toInt() = 950 px.
            // The window is shifted 50 px up from centre.
            p.width = (getScreenWidth(this@RegisterStep2Activity) * 0.88).toInt()
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.y = -50
            p.gravity = Gravity.CENTER
            /* 设置生效 */
            dialogWindow.attributes = p
        } else {
            sexDialog!!.show()
        }

    }

    /**
     * Empty until a picture is chosen; the Done check treats the empty string as "no avatar".
     */
    var imagePath = ""

    var mOptionsPickerView: OptionsPickerView<PickerBean>? = null

    /**
     * Index 0 is a placeholder prompt. The picker's options1 index maps directly into this list
     * through mPickerDataList.
     */
    private val ageList = listOf("请选择孩子年龄", "四岁以下", "四岁", "五岁", "六岁", "七岁", "八岁", "九岁", "十岁", "十一岁", "十二岁", "十二岁以上")
    private val mPickerDataList = mutableListOf<PickerBean>()


    private fun getPickerData() {
        // Appends without clearing, so calling this more than once would duplicate every entry; it
        // is only called from initOptionsPickerView.
        ageList.forEach { mPickerDataList.add(PickerBean(it)) }
    }


    private fun initOptionsPickerView() {
        getPickerData()
        mOptionsPickerView = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {

                //返回的分别是三个级别的选中位置
                val ageString = mPickerDataList[options1].pickerViewText

                // Choosing the placeholder row shows a toast and keeps the picker open; any real
                // age is copied into editAge and closes it.
                if (ageString != "请选择孩子年龄") {
                    editAge.text = ageString
                    mOptionsPickerView?.dismiss()
                } else {
                    Toast.makeText(this@RegisterStep2Activity, "请选择一个年龄", Toast.LENGTH_SHORT).show()
                }
            }
        })
                .setLayoutRes(R.layout.layout_pickerview_custom, object : CustomListener {
                    override fun customLayout(v: View) {

                        v.findViewById<View>(R.id.btnSubmit).onClick {
                            // returnData passes the wheel's current selection to the
                            // OnOptionsSelectListener above; the custom layout's submit button is
                            // the only way a choice is confirmed.
                            mOptionsPickerView?.returnData()
                        }
                    }
                })
                .isDialog(false)
                .setContentTextSize(24)
                .setTextColorCenter(resources.getColor(R.color.blue))
                .setLineSpacingMultiplier(2.0f)
                .build<PickerBean>()


        mOptionsPickerView?.setPicker(mPickerDataList)

    }


    /**
     * Builds the dialog content. Each button marks itself selected, clears the other, writes its
     * label into editSex and closes the dialog after 100 ms through the root view's handler.
     */
    private fun getSexView(dialog: AlertDialog?): View {
        val rootView = layoutInflater.inflate(R.layout.layout_dialog_sex, null)
        val btnBoy = rootView.findViewById<View>(R.id.btnBoy)
        val btnGirl = rootView.findViewById<View>(R.id.btnGirl)

        btnBoy.onClick {
            btnBoy.isSelected = true
            btnGirl.isSelected = false
            editSex.text = "男孩"
            rootView.postDelayed({ dialog?.cancel() }, 100)
        }
        btnGirl.onClick {
            btnGirl.isSelected = true
            btnBoy.isSelected = false
            editSex.text = "女孩"
            rootView.postDelayed({ dialog?.cancel() }, 100)
        }
        return rootView
    }

    /**
     * Sends the token, avatar URL, current name text, sex code and age to the server; a null age
     * is passed through unchanged.
     */
    fun changeUserInfo(imageUrl: String?, sex: Int, age: Int?) {
        mRetrofitServiceHolder.mRetrofitService
                .changeUserInfo(mLoginStatus.token, imageUrl, editName.text.toString() + "", sex, age)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                        debugToast(this@RegisterStep2Activity, "onFailure:${t?.message}")
                        myLogger.d("onFailure:${t?.message}")
                        Toast.makeText(this@RegisterStep2Activity, "完善信息失败：${t?.message}", Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                        myLogger.d(response?.body().toString() + "")
                        // The lambda is handed to simpleResponseHandler as the success action: it
                        // toasts and starts login(), which shows its own progress dialog.
                        HttpResponseHandler.simpleResponseHandler(response, "changeUserInfo", {
                            Toast.makeText(this@RegisterStep2Activity, "完善信息成功", Toast.LENGTH_SHORT).show()
                            login()
                        })
                        dismissProgressDialog()
                    }


                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick keeps the previous imagePath and avatar. Any other result code goes on
        // to the request-code check.
        if (resultCode == Activity.RESULT_CANCELED) return
        when (requestCode) {
            REQUEST_SELECT_PICTURE -> {
                if (data != null) {
                    // data.data is asserted non-null; the content URI is turned into a file path,
                    // which Done later reloads with Glide.
                    imagePath = getRealPathFromURI(this@RegisterStep2Activity, data.data!!)
                    //imagePath为图片的路径
                    val options = RequestOptions()
                            .placeholder(R.drawable.ic_add_avatar)
                            .centerCrop()

                    // The placeholder is shown while the image loads; centerCrop fills the avatar
                    // view without distortion.
                    Glide.with(this).asBitmap().load(imagePath)
                            .apply(options)
                            .into(imageAvatar)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_STORAGE_READ_ACCESS_PERMISSION ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery()
                }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun pickFromGallery() {
        // Runtime permissions exist only from API 23, so older devices go straight to the picker.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(this,
                        arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION)
                // Returns here; onRequestPermissionsResult relaunches the pick once permission is
                // granted.
                return
            }
        }
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(intent, REQUEST_SELECT_PICTURE)
    }

    /**
     * Logs in with the phone and password held in mLoginStatus. Both failure kinds, a non-200 HTTP
     * code or a body code other than 1, send the user to LoginActivity with the "PHONT" extra
     * copied from this screen's intent.
     */
    fun login() {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.login(mLoginStatus.phone, mLoginStatus.password)
                .enqueue(object : retrofit2.Callback<UserInfoBean> {
                    override fun onFailure(call: Call<UserInfoBean>?, t: Throwable?) {
                        Toast.makeText(this@RegisterStep2Activity, "登录失败: ${t?.message}", Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<UserInfoBean>?, response: Response<UserInfoBean>?) {
                        if (response?.code() != 200) {
                            Toast.makeText(this@RegisterStep2Activity, "请手动登录", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this@RegisterStep2Activity, LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("PHONT", getIntent().getStringExtra("PHONT"))
                            startActivity(intent)
                        } else {
                            if (response.body()?.code != 1) {
                                Toast.makeText(this@RegisterStep2Activity, "请手动登录", Toast.LENGTH_SHORT).show()
                                val intent = Intent(this@RegisterStep2Activity, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                intent.putExtra("PHONT", getIntent().getStringExtra("PHONT"))
                                startActivity(intent)
                            } else {
                                mLoginStatus.isLogin = true
                                // The token is the Base64 (no line wrap) of "id:1:token" in UTF-8;
                                // for example id 42 and token "abc" give "42:1:abc", which encodes
                                // to "NDI6MTphYmM=". The !! throws if the token is null.
                                mLoginStatus.token =
                                        ("" + response.body()?.content?.id
                                                + ":" + 1
                                                + ":" + response.body()?.content?.token!!).toByteArray(Charsets.UTF_8).let {
                                            Base64.encodeToString(it, Base64.NO_WRAP)
                                        }
                                mLoginStatus.userInfo = response.body()?.content

                                // Also asserts that userInfo is non-null; it was assigned from the
                                // response body on the line above.
                                mLoginStatus.tencentSig = mLoginStatus.userInfo!!.meta.sig

                                // JSON serialisation, the cache write and the analytics sign-in
                                // run on a background thread, so finish() can run before they
                                // complete.
                                doAsync {
                                    val jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
                                    mJsonCache.jsonUserInfo = jsonUserInfo
                                    MobclickAgent.onProfileSignIn(mLoginStatus?.userInfo?.id)
                                }
                                Toast.makeText(this@RegisterStep2Activity, "登录成功", Toast.LENGTH_SHORT).show()
                                // Other screens listening on RxBus for Login learn of the sign-in
                                // before this screen closes.
                                RxBus.post(Login())
                                checkMessageCount(this@RegisterStep2Activity)
                                finish()

                            }
                        }
                        // Runs after every response branch, whether that branch started
                        // LoginActivity or finished this screen.
                        dismissProgressDialog()
                    }

                })
    }


}
