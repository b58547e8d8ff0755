/*
 * Shows one class's screen. It reads the ClassBean from the launching intent, publishes it as
 * App.mClassBean, and builds a three-page pager of chat, homework and ranking fragments. Meanwhile
 * a background thread looks up the locally stored GroupChangeBean for this class and user. Back on
 * the UI thread, it asks ClassMemberPresenter either for an initial member list or for member
 * changes since that record's createTime. The presenter answers through the ClassMemberView
 * callbacks, which here only dismiss the progress dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.classes.LogContentBean
import com.braroro.magicpotato.mvp.model.classes.MemberContentBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassMemberPresenter
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.mvp.view.classes.ClassMemberView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.test.ChatFragment
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.ClassBillBFragment
import com.braroro.magicpotato.ui.fragment.ClassWorkFragment
import kotlinx.android.synthetic.main.activity_class_details.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ClassDetailsActivity : BaseActivity(), ClassMemberView {
    /**
     * Titles pair by index with the fragments added in init, so both must keep the same order.
     */
    private val mTitles = arrayOf("群聊", "作业", "排行榜")
    val mPresenter: ClassMemberPresenter by lazy { ClassMemberPresenter(this) }
    private val mFragments = ArrayList<Fragment>()
    private val mClassBean by lazy { intent.extras.getParcelable<ClassBean>(CLASS_BEAN) }
    /**
     * The class id comes from the separate "CLASS_ID" extra, not from mClassBean, so callers must
     * supply both extras.
     */
    private val mClassId by lazy { intent.getStringExtra("CLASS_ID") }
    /**
     * False when no user info is loaded, unless mid is also null.
     */
    private val mIsClassOwner by lazy { mClassBean.mid == mLoginStatus.userInfo?.id }
    var mGroupChange: GroupChangeBean? = null

    companion object {
        const val CLASS_BEAN = "CLASS_BEAN"
        const val IS_CLASS_OWNER = "IS_CLASS_OWNER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_details)
        AndroidBug5497Workaround.assistActivity(this)
        mCompositeDisposable.add(subscribeLoginOut())
        // This must be set before the thread below starts, because the thread reads App.mClassBean
        // with !!.
        App.mClassBean = mClassBean

        Thread {
            val groupChanges = GroupChangeBean.find(GroupChangeBean::class.java, "groupId = ? and mid = ?", App.mClassBean!!.id, mLoginStatus.userInfo!!.id)

            runOnUiThread {
                if (groupChanges == null || groupChanges.isEmpty()) {
                    //如果从数据库里获取数据库为空，则获取群成员列表初始化
                    mPresenter.getMemInit(mLoginStatus.token, App.mClassBean!!.id)
                } else {
                    // Only the first matching record is used, and its createTime is the point from
                    // which member changes are requested.
                    mGroupChange = groupChanges.get(0)
                    mPresenter.getMembers(mLoginStatus.token, App.mClassBean!!.id, mGroupChange!!.createTime, mGroupChange!!)
                }
            }

        }.start()


        init()
    }

    private fun init() {
        statusBarLightMode()

        btnBack.onClick {
            onBackPressed()
        }
        textTitle.text = mClassBean.name
        btnMore.onClick {
            // The child screen may return result code 117, which onActivityResult handles.
            startActivityForResult<ClassMoreInfoActivity>(117, CLASS_BEAN to mClassBean)

        }

        mFragments.add(ChatFragment.newInstance(mClassId))
        mFragments.add(ClassWorkFragment.newInstance(mClassId, mIsClassOwner,mClassBean.num.toString()))
        mFragments.add(ClassBillBFragment.newInstance(mClassId,mClassBean.num.toString()))
        // With exactly three pages, a limit of 3 keeps every fragment alive while the user swipes.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_CANCELED) {

            // Only resultCode is checked, not requestCode, so any child that returns 117 closes
            // this screen and forwards 117 to its own caller.
            when (resultCode) {
                117 -> {
                    setResult(117)
                    finish()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The member data in each response is ignored here; these callbacks only end the loading
     * state.
     */
    override fun getMemInitSuccessful(response: MemberContentBean) {
        dismissProgressDialog()
    }

    override fun showNetworkErrorMemInit(e: Throwable) {
        dismissProgressDialog()
    }

    override fun getMembersSuccessful(response: LogContentBean) {
        dismissProgressDialog()
    }

    override fun showNetworkErrorGetMembers(e: Throwable) {
        dismissProgressDialog()
    }
}
