/*
 * Shows one class's details and, depending on whether the logged-in user owns the class, lets them
 * edit it, toggle its flags, dissolve it or quit it. Every method reads and writes the shared
 * App.mClassBean, so it must stay non-null while this activity lives. The activity is the view for
 * three presenters: ClassMoreInfoPresenter loads members and changes flags, ClassMemberPresenter
 * runs a first step for small classes, and ClassEditPresenter saves a new avatar. Their callbacks
 * dismiss the progress dialog that the triggering action showed. Child screens return through
 * onActivityResult using request codes 113, 115 and 116, and dissolving or quitting posts
 * RemoveClass on RxBus.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.classes.LogContentBean
import com.braroro.magicpotato.mvp.model.classes.MemberContentBean
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.model.rx_bus_events.RemoveClass
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.classes.ClassEditPresenter
import com.braroro.magicpotato.mvp.presenter.classes.ClassMemberPresenter
import com.braroro.magicpotato.mvp.presenter.classes.ClassMoreInfoPresenter
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.mvp.view.classes.ClassEditView
import com.braroro.magicpotato.mvp.view.classes.ClassMemberView
import com.braroro.magicpotato.mvp.view.classes.ClassMoreInfoView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.ClassMemberAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_more_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassMoreInfoActivity : BaseActivity(), ClassMoreInfoView, ClassEditView, ClassMemberView {

    val TAG = ClassMoreInfoActivity::class.java.simpleName

    /**
     * Backing list shared by reference with mAdapterMember. It is cleared and refilled in place
     * before the adapter is notified, so it must not be reassigned.
     */
    private val mMemberList = mutableListOf<GroupMemberBean>()
    /**
     * Created on first use in init, where the empty view and click listener are attached before
     * the RecyclerView gets it.
     */
    private val mAdapterMember by lazy { ClassMemberAdapter(mMemberList) }

    var isMuteChange = false
    private var isJoinChange = false

    /**
     * Each presenter is built lazily with this activity as its view, so the matching view
     * callbacks below receive its results.
     */
    private val mEditPresenter by lazy { ClassEditPresenter(this) }
    internal val mPresenter by lazy { ClassMoreInfoPresenter(this) }
    internal val mMemberPresenter by lazy { ClassMemberPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_info)
        init()

        // Both subscriptions go into the base class's composite disposable and share its lifetime.
        // subscribeLoginOut comes from BaseActivity.
        mCompositeDisposable.add(this.subscribeMessage())
        mCompositeDisposable.add(this.subscribeLoginOut())

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unSubscribe()
        mMemberPresenter.unSubscribe()
    }

    /**
     * Members are reloaded every time the screen resumes, including after returning from child
     * screens. The progress dialog shown here is dismissed by whichever member callback finishes
     * the chain.
     */
    override fun onResume() {
        super.onResume()
        showProgressDialog()
        // Small classes take a two-step path. For example, num 7 runs getMemInit on a background
        // thread, and getMemInitSuccessful then calls getMembers. With num 10 or more, getMembers
        // is called directly.
        if (App.mClassBean!!.num < 10) {
            Thread {
                mMemberPresenter.getMemInit(mLoginStatus.token, App.mClassBean!!.id)
            }.start()
        } else {
            mPresenter.getMembers(App.mClassBean!!.id)
        }
    }

    /**
     * Closes this screen when a RemoveClass event carries the current class id, including the
     * event this activity posts itself after dissolving or quitting. Events for other ids are
     * ignored.
     */
    private fun subscribeMessage(): Disposable {
        return RxBus.toFlowable(RemoveClass::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.classId == App.mClassBean!!.id) {
                        finish()
                    }
                }
    }


    /**
     * Binds every view once from App.mClassBean and wires click handlers. The owner branch adds
     * editing controls and the dissolve action, and the member branch adds preview and quit.
     */
    private fun init() {
        statusBarLightMode(this)
        btnBack.onClick { onBackPressed() }
        btnShare.onClick {
            showShareDialog()
        }
        // Five columns, so the at most 10 members kept by getMembersDBSuccessful fill no more than
        // two rows.
        rvGroupMembers.layoutManager = GridLayoutManager(this, 5)
        mAdapterMember?.setEmptyView(layoutInflater?.inflate(R.layout.layout_empty, null))
        mAdapterMember?.setOnItemClickLitener(object : ClassMemberAdapter.OnItemClickLitener {
            override fun onItemClick(data: GroupMemberBean, position: Int) {
                // Opens the tapped member's works screen, keyed by that member's mid.
                startActivity<UserBookWorkActivity>("USER_ID" to data.mid)
            }
        })
        rvGroupMembers.adapter = mAdapterMember

        llMembers.onClick {
            // Request code 116. Any result that is not cancelled makes onActivityResult reload the
            // members.
            startActivityForResult<ClassMemeberListActivity>(116)
        }

        llInvite.onClick {
            showShareDialog()
        }

        llClassRule.onClick {
            // Requires mSystemOptions.options to be loaded already, because it is dereferenced
            // with !!.
            startActivity<InfoDialogActivity>("url" to mSystemOptions.options!!.class_rule,"title" to "班级规则")
        }

        tvClassNum.text = App.mClassBean!!.openId
        ivCopyClassNum.onClick {
            // The class's openId is both the displayed class number and the text copied to the
            // clipboard.
            clipboardManager.primaryClip = ClipData.newPlainText("", "${App.mClassBean!!.openId}")
            toast("复制成功")
        }

        tvClassName.text = App.mClassBean!!.name

        Glide.with(this)
                .asBitmap()
                .load(App.mClassBean!!.img)
                .apply(GlideOptions.centerCropOpt)
                .into(rivClassAvatar)

        tvFlowerNum.text = App.mClassBean!!.flowerNum

        // Ownership test: the class's mid equals the logged-in user's id.
        if (App.mClassBean!!.mid == mLoginStatus.userInfo!!.id) {
            ivClassName.visibility = View.VISIBLE
            ivClassAvatar.visibility = View.VISIBLE

            llClassAvatar.onClick {
                // Request code 115. onActivityResult reads the chosen paths from pic_list and
                // uploads the first one.
                startActivityForResult<SelectPhotoActivity>(115)
            }

            llGroupSearch.visibility = View.VISIBLE
            vLineSearch.visibility = View.VISIBLE
            ivGroupSearch.onClick {
                // Only flips the icon's selected state. No request is sent and nothing is stored.
                ivGroupSearch.isSelected = !ivGroupSearch.isSelected
            }

            llGroupJoinFree.visibility = View.VISIBLE
            vLineJoin.visibility = View.VISIBLE
            // The join toggle is inverted: selected means joinFree is false. For example, joinFree
            // true shows unselected. A tap selects it and sends false.
            ivGroupJoinFree.isSelected = !App.mClassBean!!.joinFree
            ivGroupJoinFree.onClick {
                isJoinChange = true
                ivGroupJoinFree.isSelected = !ivGroupJoinFree.isSelected
                // The icon flips before the request. App.mClassBean.joinFree changes only in
                // changeJoinFlagSuccessful.
                mPresenter.changeJoinFlag(mLoginStatus.token, App.mClassBean!!.id, !ivGroupJoinFree.isSelected)
            }

            tvClassOpr.text = "解散班级"
            tvClassOpr.onClick {
                showDeleteDialog()
            }

            llClassName.onClick {
                // Request code 113. onActivityResult refreshes the name label from App.mClassBean
                // when the returned result code is 113.
                startActivityForResult<ClassNameEditActivity>(113)
            }

            llClassDesc.onClick {
                startActivity<ClassIntroEditActivity>()
            }
        } else {
            ivClassName.visibility = View.GONE
            ivClassAvatar.visibility = View.GONE

            // Non-owners get a full-screen preview of the avatar: a one-item LocalMedia list
            // opened at index 0.
            rivClassAvatar.onClick {
                val selectList = arrayListOf<LocalMedia>()
                val localMedia = LocalMedia()
                localMedia.path = App.mClassBean!!.img
                selectList.add(localMedia)
                PictureSelector.create(this@ClassMoreInfoActivity)
                        .themeStyle(R.style.picture_default_style) // XML设置主题
                        .openExternalPreview(0, selectList)
            }

            llGroupSearch.visibility = View.GONE
            vLineSearch.visibility = View.GONE

            llGroupJoinFree.visibility = View.GONE
            vLineJoin.visibility = View.GONE

            tvClassOpr.text = "退出班级"
            tvClassOpr.onClick {
                showQuitDialog()
            }

            // Non-owners get a read-only introduction screen instead of the editor.
            llClassDesc.onClick {
                startActivity<InfoTextDialogActivity>()
            }
        }

        // Shows the stored silence flag directly. changeMuteFlagSuccessful copies the selection
        // back into the bean.
        ivGroupMute.isSelected = App.mClassBean!!.silence
        // Unlike the join toggle, mute is not inverted: selected means silence is true. The IM
        // group's receive option changes first, then the server flag.
        ivGroupMute.onClick { MuteToggleClickListener(this@ClassMoreInfoActivity)(it) }

    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Keeps only the first 10 members for the grid, but the header counts the full response. For
     * example, 23 members show 10 avatars and a count of 23.
     */
    override fun getMembersDBSuccessful(response: List<GroupMemberBean>) {
        dismissProgressDialog()
        mMemberList.clear()
        if (response.size > 10) {
            for (i in 0 until 10) {
                mMemberList.add(response[i])
            }
        } else {
            mMemberList.addAll(response)
        }
        // Owners and members see different header wording around the same count.
        if (App.mClassBean!!.mid == mLoginStatus.userInfo!!.id) {
            tvMemberNum.text = "管理班级成员（${response.size}）"
        } else {
            tvMemberNum.text = "全部班级成员（${response.size}）"
        }

        mAdapterMember?.notifyDataSetChanged()
    }

    /**
     * Like the other error callbacks, this passes the error to HttpResponseHandler and then closes
     * the progress dialog.
     */
    override fun showNetworkErrorGetMembersDB(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorGetMembersDB")
        dismissProgressDialog()
    }

    /**
     * Confirmation dialog at two thirds of the screen width. The integer division runs first, so
     * 1080 gives 1080 / 3 * 2 = 720.
     */
    private fun showDeleteDialog() {
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_normal, null)
        shareView.find<TextView>(R.id.tvInfo).text = "真的要解散这个班级吗？"
        shareView.find<View>(R.id.tvCancle).onClick { shareDialog.dismiss() }
        shareView.find<TextView>(R.id.tvOK).text = "解散"
        shareView.find<View>(R.id.tvOK).onClick {
            shareDialog.dismiss()
            showProgressDialog()
            // The outcome arrives in delClassSuccessful or showNetworkErrorDelClass, and both
            // dismiss this progress dialog.
            mPresenter.deleteClass(mLoginStatus.token, App.mClassBean!!.id)
        }
        shareDialog.setContentView(shareView)
        val lp = shareDialog.window.attributes
        lp.width = App.SCREEN_WIDTH / 3 * 2
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    override fun delClassSuccessful(response: SimpleResponse) {
        toast("解散班级成功")
        dismissProgressDialog()
        // Other screens listening for RemoveClass can drop this class. Result code 117 tells the
        // caller it is gone.
        RxBus.post(RemoveClass(App.mClassBean!!.id))
        setResult(117)
        finish()
    }

    override fun showNetworkErrorDelClass(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorDelClass ")
        dismissProgressDialog()
    }

    /**
     * Mirrors showDeleteDialog; only the texts and the presenter call differ.
     */
    private fun showQuitDialog() {
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_normal, null)
        shareView.find<TextView>(R.id.tvInfo).text = "真的要退出这个班级吗？"
        shareView.find<View>(R.id.tvCancle).onClick { shareDialog.dismiss() }
        shareView.find<TextView>(R.id.tvOK).text = "退出"
        shareView.find<View>(R.id.tvOK).onClick {
            shareDialog.dismiss()
            showProgressDialog()
            mPresenter.quitClass(mLoginStatus.token, App.mClassBean!!.id)
        }
        shareDialog.setContentView(shareView)
        val lp = shareDialog.window.attributes
        lp.width = App.SCREEN_WIDTH / 3 * 2
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    override fun quitClassSuccessful(response: SimpleResponse) {
        toast("退出班级成功")
        dismissProgressDialog()
        // Same closing sequence as dissolving: event, result 117, finish.
        RxBus.post(RemoveClass(App.mClassBean!!.id))
        setResult(117)
        finish()
    }

    override fun showNetworkErrorQuitClass(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorQuitClass ")
        dismissProgressDialog()

    }

    override fun changeMuteFlagSuccessful(response: SimpleResponse) {
        dismissProgressDialog()
        // The shared bean takes the toggle's state only after the server accepts the change.
        App.mClassBean!!.silence = ivGroupMute.isSelected

    }

    override fun showNetworkErrorChangeMute(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorChangeMute ")
        dismissProgressDialog()
    }

    override fun changeJoinFlagSuccessful(response: SimpleResponse) {
        dismissProgressDialog()
        // Writes back the negated selection because of the join toggle's inversion.
        App.mClassBean!!.joinFree = !ivGroupJoinFree.isSelected

    }

    override fun showNetworkErrorChangeJoin(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorChangeJoin ")
        dismissProgressDialog()
    }

    override fun postClassInfoSuccessful(response: ClassBeanWrap) {
        dismissProgressDialog()
        // uploadImage has already put the uploaded image's address into App.mClassBean.img, so
        // this reload shows the new avatar.
        Glide.with(this)
                .asBitmap()
                .load(App.mClassBean!!.img)
                .apply(GlideOptions.centerCropOpt)
                .into(rivClassAvatar)
    }

    override fun showNetworkErrorClassEdit(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorClassEdit ")
        dismissProgressDialog()
    }

    /**
     * All share fields are rebuilt from the current class and user on each showShareDialog call.
     */
    private var mUMWeb: UMWeb? = null
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = "http://www.baidu.com"
    var mShareLogo = ""

    private fun showShareDialog() {
        mShareTitle = "${mLoginStatus.userInfo!!.name}邀请你加入班级"
        mShareLogo = App.mClassBean!!.img
        mShareUrl = "https://api.app.example/classes/invite?id=${App.mClassBean!!.id}&mid=${mLoginStatus.userInfo!!.id}"
        mShareContent = App.mClassBean!!.introduction
        // The web share card uses the invite link, the inviter's name as title, the class
        // introduction as description and the class image as thumbnail.
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.setTitle(mShareTitle)//标题
        mUMWeb!!.setDescription(mShareContent)//描述
        mUMWeb!!.setThumb(UMImage(this, mShareLogo))//缩略图

        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        shareView.find<TextView>(R.id.tvTitle).text = "分享给好友"
        // The WeChat button leaves the dialog open. The moments button below cancels it after
        // sharing.
        shareView.find<View>(R.id.btnWechat).onClick {
            ShareAction(this@ClassMoreInfoActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
        }

        shareView.find<View>(R.id.btnFriend).onClick {
            debugToast(this@ClassMoreInfoActivity, "朋友圈")
            ShareAction(this@ClassMoreInfoActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .setCallback(MyUMShareListener())//回调监听器
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        // The QQ and Weibo buttons only show a debug toast and share nothing.
        shareView.find<View>(R.id.btnQQ).onClick {
            debugToast(this@ClassMoreInfoActivity, "QQ")
        }
        shareView.find<View>(R.id.btnWeibo).onClick {
            debugToast(this@ClassMoreInfoActivity, "微博")
        }
        shareView.find<View>(R.id.btnCancel).onClick { shareDialog.dismiss() }
        shareDialog.setContentView(shareView)
        // Bottom-anchored and as wide as the screen, unlike the two-thirds-width confirmation
        // dialogs.
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.width = getScreenWidth(this)
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    /**
     * Shows a short toast for the success, failure and cancel outcomes. onStart does nothing.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@ClassMoreInfoActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@ClassMoreInfoActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@ClassMoreInfoActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results skip the app's own handling, but every result still reaches the share
        // SDK below.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == 113) {
                tvClassName.text = App.mClassBean!!.name
            }
            if (requestCode == 115) {
                // Assumes the picker returned a non-empty pic_list and uploads only its first
                // path.
                val images = data!!.getStringArrayListExtra("pic_list")
                uploadImage(images!![0])
            }
            if (requestCode == 116) {
                showProgressDialog()
                mPresenter.getMembers(App.mClassBean!!.id)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK receives its platform results through this callback, so the forwarding
        // must stay for share outcomes to arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    var mGroupChange: GroupChangeBean? = null

    /**
     * Posts the image as multipart part "file" together with a text part listing sizes. A body
     * code of "1" stores content.original as the class image and saves it with editClassInfo,
     * whose callbacks dismiss the dialog. Every other path dismisses the dialog here.
     */
    private fun uploadImage(mImagePath: String) {
        val file = File(mImagePath)
        Log.e("filePath", "$mImagePath==========================")
        val photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        val photo = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService
                .postImage(RequestBody.create(MediaType.parse("text"), "150X150,200X200"), photo)
                .enqueue(object : Callback<PostImageResponse> {
                    override fun onFailure(call: Call<PostImageResponse>?, t: Throwable?) {
                        toast("头像上传错误: ${t?.message}")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<PostImageResponse>?, response: Response<PostImageResponse>?) {
                        myLogger.d("${response?.body()}")
                        // Success needs both HTTP 200 and a body code of "1". Otherwise the server
                        // message, if any, is shown.
                        if (response?.code() == 200) {
                            if (response.body()?.code == "1") {
                                App.mClassBean!!.img = response.body()?.content?.original!!
                                // Sends the current name and introduction unchanged along with the
                                // new image, so only the avatar changes.
                                mEditPresenter.editClassInfo(mLoginStatus.token, App.mClassBean!!.id
                                        , App.mClassBean!!.img, App.mClassBean!!.name, App.mClassBean!!.introduction)
                            } else {
                                toast("头像上传错误,${response.body()?.msg}")
                                dismissProgressDialog()
                            }
                        } else {
                            toast("头像上传错误")
                            dismissProgressDialog()
                        }
                    }
                })
    }

    override fun showNetworkErrorGetMembers(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorGetMembers ")
        dismissProgressDialog()
    }

    override fun getMemInitSuccessful(response: MemberContentBean) {
        // Second step of the small-class path started in onResume: the member list is fetched once
        // initialisation succeeds.
        mPresenter.getMembers(App.mClassBean!!.id)
    }

    override fun showNetworkErrorMemInit(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMemInit ")
        dismissProgressDialog()
    }

    override fun getMembersSuccessful(response: LogContentBean) {
        // A LogContentBean response also leads to a fresh member request through mPresenter.
        mPresenter.getMembers(App.mClassBean!!.id)
    }
}
