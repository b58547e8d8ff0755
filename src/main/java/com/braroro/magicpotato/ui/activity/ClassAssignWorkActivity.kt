/*
 * Builds a homework assignment from books and exercises picked in two other activities, plus a
 * deadline chosen in a date-time picker, and posts it to the server for the class whose id arrives
 * in the launching intent. The picked items live in one shared list that the adapter renders, and
 * the deadline lives in mEndDate and mEndTimeSelected. The commit button is enabled only when the
 * list is non-empty and a deadline has been chosen. On a successful post, a group message with an
 * extra mention element is sent to the class conversation, the presenter is asked to notify
 * everyone, and the activity finishes with RESULT_OK. init must run initCustomTimePicker before
 * the deadline button can be clicked, because mTimePickerView is lateinit.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.tencentim.TextMessage
import com.braroro.magicpotato.mvp.model.books.BookBeanSimp
import com.braroro.magicpotato.mvp.model.classes.AtBean
import com.braroro.magicpotato.mvp.model.exercise.TrainBeanSimp
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.model.work.post.WorkPostBean
import com.braroro.magicpotato.mvp.model.work.post.WorkPostItemBean
import com.braroro.magicpotato.mvp.presenter.classes.ClassAtPresenter
import com.braroro.magicpotato.mvp.view.classes.ClassAtView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterWorkAssign
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.presentation.event.MessageEvent
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ClassAssignWorkActivity : BaseActivity(), ClassAtView {
    private val TAG = ClassAssignWorkActivity::class.java.simpleName
    /**
     * Read lazily from the intent and may be null; it is passed both to the post request and as
     * the group conversation id.
     */
    private val mClassId by lazy { intent.getStringExtra("CLASS_ID") }
    companion object {
        /**
         * Extra key under which the picker activities return their selected lists; it is read in
         * onActivityResult.
         */
        var DATA = "DATA"
            private set
        var REQUEST_CODE = 1
            private set
    }


    private val mAtPresenter by lazy { ClassAtPresenter(this) }
    lateinit var mTimePickerView: TimePickerView
    /**
     * Set only by the time picker, and only for a future time, together with mEndTimeSelected. The
     * commit handler formats it, so the commit button must stay disabled until it is set.
     */
    private var mEndDate: Date? = null


    /**
     * The same list instance is handed to the adapter, so every mutation here must be followed by
     * a notify call for the rows to update.
     */
    private val mMultiItemEntityList = mutableListOf<MultiItemEntity>()
    private val mAdapterWorkAssign by lazy { AdapterWorkAssign(mMultiItemEntityList) }


    private var mEndTimeSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_assign_work)
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ClassPickBookActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Merges the newly picked books into the list. Kotlin's toSet keeps first-seen order
            // and drops items that are equal, so list [A,B] plus picked [B,C] becomes [A,B,C].
            mMultiItemEntityList.addAll(data!!.getParcelableArrayListExtra<BookBeanSimp>(DATA))
            mMultiItemEntityList.toSet().let {
                mMultiItemEntityList.clear()
                mMultiItemEntityList.addAll(it)
            }
            mAdapterWorkAssign.notifyDataSetChanged()
        } else if (requestCode == ClassPickExeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Same merge and de-duplication as for books, applied to the picked exercises.
            mMultiItemEntityList.addAll(data!!.getParcelableArrayListExtra<TrainBeanSimp>(DATA))
            mMultiItemEntityList.toSet().let {
                mMultiItemEntityList.clear()
                mMultiItemEntityList.addAll(it)
            }
            mAdapterWorkAssign.notifyDataSetChanged()
        }
        // Switches the hint between its two labels, depending on whether any item is selected.
        if (mMultiItemEntityList.isNotEmpty()) {
            findViewById<TextView>(R.id.textWorkAddHint).text = "添加作业"
        } else {
            findViewById<TextView>(R.id.textWorkAddHint).text = "请选择"
        }
        // The same enable rule is applied after item removal; the picker applies it with the time
        // part already known to be true.
        findViewById<TextView>(R.id.btnCommit).isEnabled = mMultiItemEntityList.isNotEmpty() && mEndTimeSelected
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun init() {
        statusBarLightMode()
        initCustomTimePicker()

        findViewById<ImageView>(R.id.btnBack).onClick {
            onBackPressed()
        }

        findViewById<FrameLayout>(R.id.btnSelectWork).onClick {
            showWorkPickDialog()
        }

        findViewById<FrameLayout>(R.id.btnSelectEndTime).onClick {
            mTimePickerView.show()
        }

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }

        // The child click removes that row. The hint and the commit state are recomputed because
        // the list may now be empty.
        mAdapterWorkAssign.setOnItemChildClickListener { _, _, position ->
            mMultiItemEntityList.removeAt(position)
            mAdapterWorkAssign.notifyItemRemoved(position)
            if (mMultiItemEntityList.isNotEmpty()) {
                findViewById<TextView>(R.id.textWorkAddHint).text = "添加作业"
            } else {
                findViewById<TextView>(R.id.textWorkAddHint).text = "请选择"
            }
            findViewById<TextView>(R.id.btnCommit).isEnabled = mMultiItemEntityList.isNotEmpty() && mEndTimeSelected
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapterWorkAssign

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Every row except the last gets a bottom line. With 3 items, positions 0 and 1
                // are drawn with a line and position 2 without one.
                val divider: Y_Divider = if (itemPosition >= mMultiItemEntityList.size - 1)
                    Y_DividerBuilder()
                            .create()
                else Y_DividerBuilder()
                        .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                        .create()
                return divider
            }
        })

        findViewById<TextView>(R.id.btnCommit).onClick {
            // An empty description is replaced by a fixed default text, so the request never
            // carries an empty introduction.
            val introduction = (findViewById<EditText>(R.id.editDetails).text.toString().let { if (it.isEmpty()) "记得要按时完成作业哦" else it })
            // The deadline is sent at minute precision, matching the picker, which hides seconds.
            val ltMillis = SimpleDateFormat("yyyy-MM-dd HH:mm").format(mEndDate)
            val items = mutableListOf<WorkPostItemBean>()

            val workPostBean = WorkPostBean(introduction, ltMillis, items)
            // Books map to item type 1 and everything else is cast to TrainBeanSimp with type 2.
            // This relies on onActivityResult adding only these two types to the list.
            mMultiItemEntityList.forEach {
                if (it is BookBeanSimp) {
                    workPostBean.items.add(WorkPostItemBean(it.id, 1))
                } else {
                    val trainBeanSimp = it as TrainBeanSimp
                    workPostBean.items.add(WorkPostItemBean(trainBeanSimp.id, 2))
                }
            }
            showProgressDialog()
            // The request runs asynchronously. The post counts as successful only with HTTP 200
            // and a body code of 1, and only then is the group message sent. The progress dialog
            // is dismissed in every branch, while sendMessage finishes later on its own.
            mRetrofitServiceHolder.mRetrofitService.postWork(mLoginStatus.token, mClassId, workPostBean).enqueue(object : Callback<SimpleResponseVery> {
                override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                    Toast.makeText(this@ClassAssignWorkActivity, "作业发布失败：" + t?.message, Toast.LENGTH_SHORT).show()
                    dismissProgressDialog()
                }

                override fun onResponse(call: Call<SimpleResponseVery>?, response: Response<SimpleResponseVery>?) {
                    if (response?.code() == 200) {
                        if (response.body()?.code == 1) {
                            //发布作业成功，发送At消息
                            sendMessage()
                        } else {
                            Toast.makeText(this@ClassAssignWorkActivity, "作业发布失败：" + response.body()?.msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@ClassAssignWorkActivity, "作业发布失败", Toast.LENGTH_SHORT).show()
                    }
                    dismissProgressDialog()
                }
            })
        }
    }

    private fun sendMessage() {
        // The group conversation is addressed by the class id, so a null id here would fail to
        // reach the class group.
        val conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, //会话类型：群聊
                mClassId
        )
        // The visible text carries the formatted deadline. A second text element holding the JSON
        // of the AtBean is appended to the same message, so receivers get both the text and the
        // mention data.
        val timmsg = TextMessage("我给大家布置了新作业，截止日期为${SimpleDateFormat("yyyy-MM-dd HH:mm").format(mEndDate)}。记得查看并及时完成哟~@所有人 ")
        val atBean = AtBean("at", 1, null)
        val textElem = TIMTextElem()
        textElem.text = Gson().toJson(atBean)
        timmsg.message.addElement(textElem)
        //发送消息
        conversation.sendMessage(timmsg.message, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(msg: TIMMessage) {
                mAtPresenter.atSomeOne(mLoginStatus.token, mClassId!!, "all")
                MessageEvent.getInstance().onNewMessage(null)
                setResult(Activity.RESULT_OK)
                finish()
                Toast.makeText(this@ClassAssignWorkActivity, "作业发布成功", Toast.LENGTH_SHORT).show()
            }

            // On a send failure the error is logged and the user is told that the work was posted
            // but the group message was not sent. The activity then closes, because the work is
            // already on the server.
            override fun onError(code: Int, desc: String) {
                Log.e(TAG, desc)
                Toast.makeText(this@ClassAssignWorkActivity, "作业已发布，但群消息发送失败：$desc", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        // The local message event receives the message right after the send starts, before the
        // callback reports success or failure.
        MessageEvent.getInstance().onNewMessage(timmsg.message)
    }

    private fun initCustomTimePicker() {

        //时间选择器
        val selectedDate = Calendar.getInstance()

        // The selectable range runs from the current time when the picker is built to one year
        // later.
        val startDate = Calendar.getInstance()
        startDate.timeInMillis = System.currentTimeMillis()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 1)

        mTimePickerView = TimePickerBuilder(this, OnTimeSelectListener { data, _ ->
            if (data.time < System.currentTimeMillis()) {
                Toast.makeText(this@ClassAssignWorkActivity, "请选择未来的时间", Toast.LENGTH_SHORT).show()
            } else {
                val calendarResult = Calendar.getInstance()
                calendarResult.time = data
                // A deadline in a later calendar year is shown with its year, and one in the
                // current year is shown as month and day only.
                val format = if (calendarResult.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)) {
                    SimpleDateFormat("yyyy/MM/dd HH:mm")
                } else {
                    SimpleDateFormat("MM/dd HH:mm")
                }
                findViewById<TextView>(R.id.textWorkTimeHint).setTextColor(resources.getColor(R.color.color_11))
                findViewById<TextView>(R.id.textWorkTimeHint).text = format.format(data)
                mEndTimeSelected = true
                // The time part of the commit rule is now true, so only the list decides whether
                // the button is enabled.
                findViewById<TextView>(R.id.btnCommit).isEnabled = !mMultiItemEntityList.isEmpty()
                mEndDate = data
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_picktime_custom) { v ->
                    val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                    // The custom layout's finish button must call returnData to fire the select
                    // listener above; dismiss alone would discard the choice.
                    tvSubmit.setOnClickListener {
                        mTimePickerView.returnData()
                        mTimePickerView.dismiss()
                    }
                }
                .setDividerColor(resources.getColor(R.color.blue))
                .setContentTextSize(18)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2f)
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(false)//是否只显示中间选中项的label文字
                .build()
    }

    /**
     * Shows a bottom dialog at full screen width. Each button starts a picker activity with that
     * activity's own request code, which onActivityResult matches to decide how to read the
     * returned list.
     */
    private fun showWorkPickDialog() {
        val workPickDialog = Dialog(this, R.style.BottomDialogStyle)
        val workPickView = layoutInflater.inflate(R.layout.layout_dialog_work_pick, null)
        workPickView.findViewById<View>(R.id.btnSlive).onClick {
            startActivityForResult<ClassPickBookActivity>(ClassPickBookActivity.REQUEST_CODE)
            workPickDialog.cancel()
        }
        workPickView.findViewById<View>(R.id.btnEex).onClick {
            startActivityForResult<ClassPickExeActivity>(ClassPickExeActivity.REQUEST_CODE)
            workPickDialog.cancel()
        }
        workPickDialog.setContentView(workPickView)
        workPickDialog.window!!.setGravity(Gravity.BOTTOM)
        val lp = workPickDialog.window!!.attributes
        lp.width = getScreenWidth()
        workPickDialog.window!!.attributes = lp
        workPickDialog.show()
    }

    /**
     * Both presenter callbacks are empty, so the outcome of the mention request has no effect on
     * the screen.
     */
    override fun atSuccessful(response: SimpleResponse) {

    }

    override fun showNetworkErrorAt(e: Throwable) {

    }
}
