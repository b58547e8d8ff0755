/*
 * Shows the signed-in user's badges in a two-column grid below a profile header, and handles the
 * daily sign-in mission, sharing the user's achievement page, opening a badge's detail dialog and
 * claiming the daily coin reward. Three lazily built presenters do the network calls and report
 * back through the BadgeListView, MissionCardView and BadgeOwnerListView callbacks. The badge list
 * response refills mBadgeList, which backs mAdapterBadge. A badge tap stores the clicked badge and
 * requests its owners, and the owner response builds the badge dialog from that stored badge.
 * Header texts and the coin count are read from the shared mLoginStatus.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.mvp.model.books.Mission.MissionCard
import com.braroro.magicpotato.mvp.model.books.Mission.MissionCardBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBeanList
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerList
import com.braroro.magicpotato.mvp.presenter.user.BadgeListPresenter
import com.braroro.magicpotato.mvp.presenter.user.BadgeOwnerListPresenter
import com.braroro.magicpotato.mvp.presenter.user.MissionCardPresenter
import com.braroro.magicpotato.mvp.view.user.BadgeListView
import com.braroro.magicpotato.mvp.view.user.BadgeOwnerListView
import com.braroro.magicpotato.mvp.view.user.MissionCardView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterBadge
import com.braroro.magicpotato.ui.layoutmanager.MyRecycleGridLayoutManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_badge_list.*
import kotlinx.android.synthetic.main.layout_header_badge.view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton

class BadgeListActivity : BaseActivity(), BadgeListView,MissionCardView, BadgeOwnerListView {

    /**
     * Backing list of mAdapterBadge. It is refilled in place on each response, so the adapter
     * keeps the same list reference.
     */
    private val mBadgeList = mutableListOf<BadgeBean>()
    /**
     * Built on first use, with this activity as its view callback. Each presenter gets its own
     * CompositeDisposable, and onDestroy releases all three.
     */
    private val mBadgeListPresenter: BadgeListPresenter by lazy { BadgeListPresenter(CompositeDisposable(), this) }

    /**
     * Written by the item click before the owner request is sent, and read when that request
     * returns. A second tap before the first response arrives overwrites it.
     */
    private var mClickedBadgeBean: BadgeBean? = null
    /**
     * Index into mBadgeList of the last tapped badge. Within this class it is only written.
     */
    var mClickedBadgePosition: Int = 0

    /**
     * Owners returned for the last tapped badge. getBadgeView shows at most the first three.
     */
    private val mBadgeOwnerList = mutableListOf<BadgeOwnerBean>()
    private val mBadgeOwnerListPresenter: BadgeOwnerListPresenter by lazy { BadgeOwnerListPresenter(CompositeDisposable(), this) }
    /**
     * Adapter over mBadgeList. It also holds the header, footer and empty view added in init, so a
     * badge's adapter position is its list index plus one.
     */
    val mAdapterBadge: AdapterBadge by lazy {
        AdapterBadge(R.layout.layout_item_badge, mBadgeList)
    }
    /**
     * Mission from the last mission-card response. The sign dialog's button opens it as a
     * recording mission.
     */
    private var mMissionCardBean: MissionCardBean? = null
    private val mMissionCardPresenter: MissionCardPresenter by lazy { MissionCardPresenter(CompositeDisposable(), this) }

    /**
     * Share fields, rebuilt from the current user on each showShareDialog call.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""
    /**
     * Mini-program share media, recreated each time the share dialog opens.
     */
    private var mUmMin: UMMin? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_badge_list)
        init()
        // init runs first, so the adapter is attached before any response fills the list. The
        // spinner is cleared by either the success callback or the error callback.
        refresh.isRefreshing = true
        mBadgeListPresenter.getBadgeList(mLoginStatus.token, mLoginStatus.userInfo?.id)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter holds its own disposable, so all three are released here.
        mBadgeListPresenter.unSubscribe()
        mBadgeOwnerListPresenter.unSubscribe()
        mMissionCardPresenter.unSubscribe()
    }

    private fun init(){
        statusBarLightMode(this)
        // Every step is a safe call, so a missing user, meta or coinNum makes Int?.toString() show
        // the text "null".
        textStarNum.text=mLoginStatus.userInfo?.meta?.coinNum.toString()

        // The column count is 2, and the divider parity logic below depends on it.
        recyclerBadges.layoutManager=MyRecycleGridLayoutManager(this,2)
        // Shown by the adapter while mBadgeList is empty.
        mAdapterBadge.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_book, null))
        mAdapterBadge.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                mClickedBadgeBean=mBadgeList[position]
                mClickedBadgePosition=position
                // Passes 0 and 3 for the tapped badge. getIconOwnerListSuccessful opens the badge
                // dialog once the owners arrive.
                mBadgeOwnerListPresenter.getIconOwnerList(mLoginStatus.token,mClickedBadgeBean?.id,0,3)
            }
        })
        // Inflated with no parent, so its root layout params come from the RecyclerView once it is
        // added.
        val headerView = layoutInflater.inflate(R.layout.layout_header_badge, null)
        // Values are interpolated through safe calls, so a missing meta shows "null" inside the
        // text.
        headerView.findViewById<TextView>(R.id.textStudyKeeping).text="已学习${mLoginStatus.userInfo?.meta?.signNum}天"
        headerView.findViewById<TextView>(R.id.textBookStatistics).text="绘本　已听 ${mLoginStatus.userInfo?.meta?.listenNum}　已录 ${mLoginStatus.userInfo?.meta?.readNum}"
        headerView.findViewById<TextView>(R.id.textSignStatistics).text="打卡　连续 ${mLoginStatus.userInfo?.meta?.keepSignNum}　累计 ${mLoginStatus.userInfo?.meta?.signNum}"
        Glide.with(this)
                .asBitmap()
                .load(mLoginStatus.userInfo?.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(headerView.imageHeader)
        headerView.findViewById<TextView>(R.id.textName).text="${mLoginStatus.userInfo?.name}"
        headerView.btnRanking.onClick {
            startActivity<BillboardActivity>()
        }
        headerView.btnSign.onClick {
            // The !! throws if userInfo or sign is null. If already signed, only a toast is shown.
            // Otherwise the mission card is fetched, and getMissionCardSuccessful opens the sign
            // dialog.
            if (mLoginStatus.userInfo?.sign!!){
                Toast.makeText(this@BadgeListActivity,"今天已经完成打卡任务了~", Toast.LENGTH_SHORT).show()
            }else{
                mMissionCardPresenter.getMissionCard(mLoginStatus.token)
            }
        }
        headerView.btnShare.onClick {
            showShareDialog()
        }
        // The header takes adapter position 0, which the divider positions below rely on.
        mAdapterBadge.addHeaderView(headerView)
        val footerView = layoutInflater.inflate(R.layout.layout_footer_badge, null)
        mAdapterBadge.addFooterView(footerView)
        recyclerBadges.adapter=mAdapterBadge
        // Spacing is chosen by adapter position. Transparent side lines act as margins around each
        // cell.
        recyclerBadges.addItemDecoration(object : Y_DividerItemDecoration(this){
            override fun getDivider(itemPosition: Int): Y_Divider {
                val builder: Y_DividerBuilder = when{
                    // Position 0 is the header: 20 on the left, 30 above and 30 below.
                    itemPosition==0 ->Y_DividerBuilder()
                            .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                            .setTopSideLine(true, resources.getColor(android.R.color.transparent), 30f, 0f, 0f)
                            .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 30f, 0f, 0f)
                    // Badges fill positions 1..size, so any higher position (the footer) gets no
                    // spacing. For example, with 4 badges, position 5 is the footer.
                    itemPosition>mBadgeList.size ->Y_DividerBuilder()
                    // Odd positions are the left column and even positions the right column.
                    // Position 1 gets left 20 and right 7.5, and position 2 gets left 7.5 and
                    // right 20, so the gap between the two columns totals 15.
                    itemPosition%2 == 0->Y_DividerBuilder()
                            .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 7.5f, 0f, 0f)
                            .setRightSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                            .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                    else->Y_DividerBuilder()
                            .setLeftSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                            .setRightSideLine(true, resources.getColor(android.R.color.transparent), 7.5f, 0f, 0f)
                            .setBottomSideLine(true, resources.getColor(android.R.color.transparent), 20f, 0f, 0f)
                }
                return builder.create()
            }
        })
        // Pull-to-refresh repeats the onCreate request with the same token and user id.
        refresh.setOnRefreshListener {
            mBadgeListPresenter.getBadgeList(mLoginStatus.token,mLoginStatus.userInfo?.id)
        }
        btnBack.onClick {
            onBackPressed()
        }
        // The daily coin claim is gated by the day difference between now and the stored
        // last-claim time, compared by yyyy/MM/dd.
        textStarNum.onClick {
            when{
                // Any non-zero difference lets the claim go ahead, pending the server's starGet
                // flag.
                getTimeDiff(this@BadgeListActivity, R.string.pref_last_received_star_time, "yyyy/MM/dd")!=0L->{
                    updateLoginStatus {
                        // When starGet is true, the claim time and date are stored before
                        // PotatoChipActivity opens, so a later tap the same day lands in the
                        // zero-difference branch. The !! throws if starGet is null.
                        if (mLoginStatus.userInfo?.starGet!!){
                            with(mCacheHelper){
                                setLong(R.string.pref_last_received_star_time,getCurrentTimeStamp())
                                setString(R.string.pref_last_received_star_date,getCurrentDate("yyyy/MM/dd"))
                            }
                            startActivity<PotatoChipActivity>()
                        }else{
                            toast("今天已经领取过厉害币了，明天再来吧~")
                        }
                    }
                }
                // A zero difference means a claim is already stored for today, so only the toast
                // is shown.
                getTimeDiff(this@BadgeListActivity, R.string.pref_last_received_star_time, "yyyy/MM/dd")==0L ->{
                    toast("今天已经领取过厉害币了，明天再来吧~")
                }
            }
        }
    }

    //获取勋章列表
    override fun getBadgeListSuccessful(response: BadgeBeanList) {
        // The list is cleared before the check, so an empty response empties the grid and brings
        // up the empty view. Both branches notify the adapter.
        mBadgeList.clear()
        if (response.content.isNotEmpty()){
            mBadgeList.addAll(response.content)
            mAdapterBadge.notifyDataSetChanged()
        }else{
            mAdapterBadge.notifyDataSetChanged()
        }
        // Stops the spinner started by onCreate or by a pull.
        refresh.isRefreshing=false
        //更新厉害币
        updateLoginStatus {
            textStarNum.text=mLoginStatus.userInfo?.meta?.coinNum.toString()
        }
    }

    override fun showNetworkErrorBadgeList(e: Throwable) {
        // The error goes to the shared handler with a tag. The spinner is still stopped, so the
        // user can pull to retry.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBadgeList")
        refresh.isRefreshing=false
    }

    //打卡任务
    override fun getMissionCardSuccessful(response: MissionCard) {
        mMissionCardBean=response.content
        // Built with R.style.Dialog around the sign view. Its size is set after show(), from the
        // screen width.
        val alert = android.support.v7.app.AlertDialog.Builder(
                this@BadgeListActivity, R.style.Dialog).create()
        alert.setView(getSignView(alert, mMissionCardBean))
        alert.show()
        val dialogWindow = alert.window
        val lp = dialogWindow.attributes
        val mScreenWidth = getScreenWidth(this)
        // Integer division runs first. A width of 1080 gives 1080/5*4 = 864, and the height is
        // (864*1.44).toInt() = 1244.
        val dialogWidths = mScreenWidth /5 * 4
        val bookHeight=(dialogWidths * 1.44).toInt()
        lp.width=dialogWidths
        lp.height=bookHeight
        lp.gravity = Gravity.CENTER
        alert.window.attributes=lp
        val container = alert.findViewById<View>(R.id.container)
        val textParams: ViewGroup.LayoutParams?
        textParams = container?.layoutParams
        // The container is 4% of the screen width shorter than the window: 1244 -
        // (1080*0.04).toInt() = 1244 - 43 = 1201.
        textParams?.height = bookHeight-(mScreenWidth * 0.04).toInt()
    }

    override fun showNetworkErrorMissionCard(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMissionCard")
    }

    //勋章拥有者列表
    override fun getIconOwnerListSuccessful(response: BadgeOwnerList) {
        // Replaces the previous owners with this response's list.
        mBadgeOwnerList.clear()
        mBadgeOwnerList.addAll(response.content)
        val alert = android.support.v7.app.AlertDialog.Builder(
                this@BadgeListActivity, R.style.Dialog).create()
        // Uses the badge stored at the tap. getBadgeView throws if it is null.
        alert.setView(getBadgeView(alert, mClickedBadgeBean,mBadgeOwnerList))
        alert.show()
        val dialogWindow = alert.window
        val lp = dialogWindow.attributes
        val mScreenWidth = getScreenWidth(this)
        // Same sizing as the sign dialog: 4/5 of the screen width, with a 1.44 height ratio.
        val dialogWidths = mScreenWidth /5 * 4
        val bookHeight=(dialogWidths * 1.44).toInt()
        lp.width=dialogWidths
        lp.height=bookHeight
        lp.gravity = Gravity.CENTER
        alert.window.attributes=lp
        val container = alert.findViewById<View>(R.id.container)
        val textParams: ViewGroup.LayoutParams?
        textParams = container?.layoutParams
        textParams?.height = bookHeight-(mScreenWidth * 0.04).toInt()
    }

    override fun showNetworkErrorIconOwnerList(e: Throwable) {
        // Failures go to the shared handler and no dialog is opened.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookList")
    }

    override fun getMoreIconOwnerListSuccessful(response: BadgeOwnerList) {
    }

    override fun showNetworkErrorMoreIconOwnerList(e: Throwable) {
    }

    //打卡任务弹窗
    private fun getSignView(dialog: AlertDialog,missionCardBean: MissionCardBean?): View {
        // The 10000 minimums make the view larger than any screen, so the window size set by the
        // caller decides how big it is drawn.
        val container = layoutInflater.inflate(R.layout.layout_dialog_sign, null)
        container.minimumWidth = 10000
        container.minimumHeight = 10000
        val btnCancel = container.findViewById<View>(R.id.btnCancel)
        btnCancel.onClick {
            dialog.cancel()
        }
        val btnGoMission =container.findViewById<View>(R.id.btnGoMission)
        btnGoMission.onClick {
            // Opens the mission as a recording session with BOOK_IS_MISSION set to true, then
            // closes this dialog. With no mission bean, the title, image and id extras are null.
            startActivity<BookPageRecordActivity>(BookPageRecordActivity.BOOK_TITLE to missionCardBean?.title,
                    BookPageRecordActivity.BOOK_IMAGE to missionCardBean?.img,
                    BookPageRecordActivity.BOOK_ID to missionCardBean?.id,
                    BookPageRecordActivity.BOOK_IS_MISSION to true)
            dialog.cancel()
        }
        // The card image is loaded center-cropped with Glide.
        val imgCard =container.findViewById<View>(R.id.imageCard) as ImageView
        Glide.with(this)
                .asBitmap()
                .load(missionCardBean?.img)
                .apply(GlideOptions.centerCropOpt)
                .into(imgCard)
        return container
    }
    //勋章弹窗
    private fun getBadgeView(dialog: AlertDialog,badgeBean:BadgeBean?,badgeOwnerList:List<BadgeOwnerBean>): View {
        val container = layoutInflater.inflate(R.layout.layout_dialog_badge, null)
        container.minimumWidth = 10000
        container.minimumHeight = 10000
        // Cancel only closes this badge dialog.
        val btnCancel = container.findViewById<View>(R.id.btnCancel)
        btnCancel.onClick {
            dialog.cancel()
        }
        val btnExchange = container.findViewById<View>(R.id.btnExchange) as TextView
        btnExchange.onClick {
            //可兑换
            if (mLoginStatus.userInfo?.isVisitor!!){
                startActivity<VisitorLoginActivity>()
            }else{
                // Levels are compared as ints, with a missing or non-numeric level counting as 0.
                // The elvis binds before >=, so a missing badge level also counts as 0. For
                // example, member level "3" meets badge level 2.
                if (checkLevel(mLoginStatus.userInfo?.meta?.level)>=badgeBean?.level ?: 0){
                    // The member's Int coins are compared with the badge's String price. For
                    // example, 50 coins against starNum "80" fails and shows the
                    // insufficient-coins toast.
                    if (checkCoinNum(mLoginStatus.userInfo?.meta?.coinNum)>=checkCoinNum(badgeBean?.starNum)){
                        val dialogText = layoutInflater.inflate(R.layout.layout_dialog_alert, null)
                        dialogText.findViewById<TextView>(R.id.textDialogAlert1).text=("当前持有 ${mLoginStatus.userInfo?.meta?.coinNum} 个厉害币，将兑换\"${badgeBean?.name}\"勋章")
                        dialogText.findViewById<TextView>(R.id.textDialogAlert2).text=("兑换后，将保留您先前获得的勋章")
                        // Confirmation alert. Yes runs BadgeExchangeAction with this badge and the
                        // badge dialog, and No only closes the alert.
                        alert {
                            customView = dialogText
                            yesButton {
                                // badgeBean is non-null here, because getBadgeView would already
                                // have thrown at badgeBean!!.had and never returned this view.
                                BadgeExchangeAction(this@BadgeListActivity, badgeBean!!, dialog).invoke(null) }
                            noButton {}
                        }.show()
                    }else{
                        toast("厉害币不足")
                    }
                }else{
                    toast("达人等级不足")
                }
            }
        }
        //是否已拥有
        if (badgeBean!!.had){
            val imgBadge =container.findViewById<View>(R.id.imageBadge) as ImageView
            Glide.with(this)
                    .asBitmap()
                    .load(badgeBean.grayImg)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imgBadge)
            btnExchange.isEnabled=false
            btnExchange.textColor=resources.getColor(R.color.text_gery)
            btnExchange.text="已拥有"
        }else{
            val imgBadge =container.findViewById<View>(R.id.imageBadge) as ImageView
            Glide.with(this)
                    .asBitmap()
                    .load(badgeBean.colorfulImg)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imgBadge)
        }
        val textStarNum = container.findViewById<View>(R.id.textStarNum) as TextView
        // starNum is shown as the badge price, and salesVolume as the number of owners.
        textStarNum.text=badgeBean.starNum
        val textOwnerNum = container.findViewById<View>(R.id.textOwnerNum) as TextView
        textOwnerNum.text="${badgeBean.salesVolume}人已获得"
        val btnStudents = container.findViewById<View>(R.id.btnStudents)
        // Opens the full owner list for this badge id.
        btnStudents.onClick {
            startActivity<BadgeOwnerListActivity>(BadgeOwnerListActivity.BADGE_ID to badgeBean.id)
        }
        // There are three avatar slots, and each is made visible only when the owner list has that
        // index. With 2 owners, the third slot keeps the visibility set in its layout.
        if (badgeOwnerList.getOrNull(0)!=null){
            val mImageStudent1 = container.findViewById<View>(R.id.imageStudent1) as ImageView
            mImageStudent1.visibility= View.VISIBLE
            Glide.with(this)
                    .asBitmap()
                    .load(badgeOwnerList[0].img)
                    .apply(GlideOptions.fitCenterOptHead)
                    .into(mImageStudent1)
        }
        if (badgeOwnerList.getOrNull(1)!=null){
            val mImageStudent2 = container.findViewById<View>(R.id.imageStudent2) as ImageView
            mImageStudent2.visibility= View.VISIBLE
            Glide.with(this)
                    .asBitmap()
                    .load(badgeOwnerList[1].img)
                    .apply(GlideOptions.fitCenterOptHead)
                    .into(mImageStudent2)
        }
        if (badgeOwnerList.getOrNull(2)!=null){
            val mImageStudent3 = container.findViewById<View>(R.id.imageStudent3) as ImageView
            mImageStudent3.visibility= View.VISIBLE
            Glide.with(this)
                    .asBitmap()
                    .load(badgeOwnerList[2].img)
                    .apply(GlideOptions.fitCenterOptHead)
                    .into(mImageStudent3)
        }

        return container
    }

    //分享
    private fun showShareDialog(){
        // The !! throws if no user is loaded. The user's name serves as both the title and the
        // description.
        mShareTitle=mLoginStatus.userInfo!!.name
        mShareLogo =mLoginStatus.userInfo!!.img
        mShareUrl="https://api.app-host.example/pages/taAchievement/taAchievement?id=${mLoginStatus.userInfo!!.id}&share=true"
        mShareContent= mLoginStatus.userInfo!!.name

        // Mini-program media built from the share URL, with the avatar as thumbnail plus a title,
        // description and page path.
        mUmMin = UMMin(mShareUrl)
        //分享缩略图
        mUmMin?.thumb = UMImage(this, mShareLogo)
        //分享图文标题
        mUmMin?.title = mShareTitle
        mUmMin?.description = mShareContent
        //配置小程序的路径和原始ID
        mUmMin?.path = "pages/taAchievement/taAchievement?id=${mLoginStatus.userInfo!!.id}&share=true"
        mUmMin?.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
        // Bottom-sheet style dialog. It is docked at the bottom and stretched to the full screen
        // width just before show().
        val dialog = Dialog(this, R.style.BottomDialogStyle)
        //获取Dialog布局
        val root = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        val textFriend = root.findViewById<TextView>(R.id.tvFriend)
        textFriend.text="分享给好友"
        root.findViewById<View>(R.id.btnMiniProgram).onClick {
            // The WeChat button is the only one wired to a real share. MyUMShareListener reports
            // the outcome.
            ShareAction(this@BadgeListActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(MyUMShareListener()).withMedia(mUmMin).share()
        }
        // The Moments button and label are hidden. Its listener, like the QQ and Weibo ones, only
        // shows a debug toast.
        root.findViewById<View>(R.id.btnWXCircle).visibility= View.GONE
        root.findViewById<View>(R.id.tvWXCircle).visibility= View.GONE
        root.findViewById<View>(R.id.btnWXCircle).onClick {
            debugToast(this@BadgeListActivity,"朋友圈")
        }
        root.findViewById<View>(R.id.btnQQ).onClick {
            debugToast(this@BadgeListActivity,"QQ")
        }
        root.findViewById<View>(R.id.btnWeibo).onClick {
            debugToast(this@BadgeListActivity,"微博")
        }
        //点击取消按钮的事件监听
        root.findViewById<View>(R.id.btnCancel).onClick {
            // Cancel closes the share sheet without sharing.
            dialog.dismiss()
        }
        dialog.setContentView(root)
        dialog.window.setGravity(Gravity.BOTTOM)
        val lp = dialog.window.attributes
        lp.width = getScreenWidth(this)
        dialog.window.attributes=lp
        dialog.show()
    }



    /** The member's level ("1", "2"...) as a number; none is 0. */
    private fun checkLevel(level: String?): Int = level?.toIntOrNull() ?: 0

    /** A coin count (the member's) or price (a badge's starNum) as a number; none is 0. */
    private fun checkCoinNum(coinNum: Int?): Int = coinNum ?: 0

    /**
     * String overload used for a badge's starNum. "80" gives 80, and a non-numeric value such as
     * "abc" gives 0.
     */
    private fun checkCoinNum(coinNum: String?): Int = coinNum?.toIntOrNull() ?: 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to UMShareAPI so the share SDK can deliver its callbacks after
        // the other app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Shows a toast when a share succeeds, fails or is cancelled. onStart does nothing.
     */
    inner class MyUMShareListener : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@BadgeListActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@BadgeListActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@BadgeListActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }
}
