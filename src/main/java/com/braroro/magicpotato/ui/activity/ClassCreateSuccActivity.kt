/*
 * Shows a confirmation screen for a newly created class and lets the user copy its number or share
 * an invite to WeChat. The class arrives as a ClassBean in the launching intent under CLASS_BEAN.
 * init fills the views and builds one share payload, and both share buttons reuse it. Share
 * results come back through onActivityResult, and MyUMShareListener reports each outcome with a
 * toast.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_class_create_succ.*
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class ClassCreateSuccActivity : BaseActivity() {

    private val TAG = ClassCreateSuccActivity::class.java.simpleName

    /**
     * Read lazily on first use in init, so the caller must put a ClassBean under CLASS_BEAN before
     * starting this activity.
     */
    private val mClassBean: ClassBean by lazy {
        intent.getParcelableExtra<ClassBean>(CLASS_BEAN)
    }

    private var mShareUrl: String = ""

    private var mUMWeb: UMWeb? = null

    companion object {
        val CLASS_BEAN = "CLASS_BEAN"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_create_succ)
        init()
        // Set as soon as the screen is created, so the caller gets RESULT_OK however this screen
        // is closed.
        setResult(Activity.RESULT_OK)
    }

    private fun init() {

        statusBarLightMode()

        btnBack.onClick {
            onBackPressed()
        }

        btnCopy.onClick {
            // Copies the shown number (openId) with an empty clip label. The "" + prefix turns a
            // null text into "null".
            clipboardManager.primaryClip = ClipData.newPlainText("", "" + textNumber.text)
            toast("班级号码已复制至剪贴板")
        }

        Glide.with(this).asBitmap().load(mClassBean.img).apply(GlideOptions.centerCropOpt).into(imageAvatar)
        textNumber.text = mClassBean.openId
        textName.text = mClassBean.name
        textDetails.text = mClassBean.introduction
        // Builds the invite link from the class id and the logged-in user's id. If there is no
        // user info, string concatenation inserts "null", for example ...?id=5&mid=null.
        mShareUrl = "https://api.sample.example/classes/invite?id=" + mClassBean.id + "&mid=" + mLoginStatus.userInfo?.id
        // Built once here, so both share buttons send the same title, description and thumbnail.
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.setTitle("" + mLoginStatus.userInfo?.name + "邀请你加入班级")
        mUMWeb!!.setDescription("" + mClassBean.introduction)
        mUMWeb!!.setThumb(UMImage(this, mClassBean.img))

        // Each tap creates a new ShareAction and listener, which differ only in the target
        // platform.
        btnWeChat.onClick {
            ShareAction(this@ClassCreateSuccActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb).share()
        }

        btnFriendCircle.onClick {
            ShareAction(this@ClassCreateSuccActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb).share()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result on to the share SDK, which needs it for shares that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    // 自定义的分享监听
    inner class MyUMShareListener : UMShareListener {
        // 在分享开始调用
        override fun onStart(platform: SHARE_MEDIA) {}

        // 在分享结果中调用
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@ClassCreateSuccActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        // 在分享错误中调用
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@ClassCreateSuccActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        // 在分享取消中调用
        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@ClassCreateSuccActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }
}
