/*
 * Shows a list of terms of one type and lets the user share a term, or create and then share a
 * coupon for it. Loading is lazy: the first time setUserVisibleHint reports the fragment visible,
 * the term type is read from the arguments that newInstance wrote, and the presenter is asked for
 * terms. getTermsSuccessful then refills mTermList, which the adapter displays. Item button clicks
 * either open the share dialog directly, or post a coupon-creation request and open the coupon
 * dialog when it succeeds. Both dialogs overwrite the mShare fields and mUMWeb before any share
 * button can read them, and onActivityResult forwards results to UMShareAPI.
 */
package com.braroro.magicpotato.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.checkDeviceHasNavigationBar
import com.braroro.magicpotato.extension.getNavigationBarHeight
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.mvp.model.coupon.CouponDetail
import com.braroro.magicpotato.mvp.model.coupon.CouponDetailBean
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.presenter.expand.TermListExpandPresenter
import com.braroro.magicpotato.mvp.view.expand.TermListExpandView
import com.braroro.magicpotato.singleton.ContractTermType
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterTermExpand
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermListExpandFragment : BaseFragment(),TermListExpandView{
  init {
    myLogger.init("TermExpandListFragment")
  }

  /**
   * Share payload rebuilt by each dialog before it is shown; the platform buttons read it when
   * clicked, so it always holds the payload of the most recently opened dialog.
   */
  private var mUMWeb: UMWeb? = null

  /**
   * The same list object is handed to the adapter and is only changed in place, so
   * notifyDataSetChanged is enough to refresh it; the divider also uses its size to tell item
   * positions from the footer.
   */
  val mTermList = mutableListOf<TermBean>()
  /**
   *
   *  [TermListExpandFragment.newInstance]
   */
  var mTermType: Int = ContractTermType.COURSE_MAIN
  /**
   * 初始化标识符
   */
  var firstInit = true
  /**
   * presenter
   */
  private val mTermListExpandPresenter by lazy {
    // Created on first use, which is either the first visible load or onDestroy; it receives this
    // fragment as the view that gets the term results and errors.
    TermListExpandPresenter(CompositeDisposable(), this)
  }
  /**
   * adapter
   */
  private val mAdapterTermExpand by lazy {
    // Built over mTermList itself rather than a copy of it.
    AdapterTermExpand(R.layout.layout_item_term_expand, mTermList)
  }


  /**
   * 分享的参数
   */
  var mShareTitle = ""
  /**
   * These fields are overwritten by showCouponDialog or showShareDialog just before mUMWeb is
   * built from them.
   */
  var mShareContent = ""
  var mShareUrl = ""
  var mShareLogo = ""

  /**
   * 生命阶段
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // Inflated with attachToRoot false so that the fragment manager attaches the view to the
    // container.
    val view = inflater.inflate(R.layout.fragment_term_expand_list,
            container, false) as ViewGroup
    val recyclerTerms = view.findViewById<RecyclerView>(R.id.recyclerTerms)
    recyclerTerms.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    // Dispatches on the clicked child's id; position is used directly as an index into mTermList,
    // which holds because the adapter has a footer but no header.
    mAdapterTermExpand.setOnItemChildClickListener({ adapter, view, position ->
      when(view.id) {
        R.id.btnShare -> {
          // Shown before the asynchronous request; each callback dismisses it once it has passed
          // its activity check.
          showProgressDialog()
          // enqueue runs the request off the main thread, and the callbacks may arrive after the
          // fragment has been detached.
          mRetrofitServiceHolder.mRetrofitService.postCreateShareCoupon(mLoginStatus.token,mTermList[position].id).enqueue(object : Callback<CouponDetail>{
            override fun onFailure(call: Call<CouponDetail>?, t: Throwable?) {
              // A detached fragment has no activity to show a toast with, so the callback stops
              // here.
              if (activity == null) return
              Toast.makeText(activity,"请求失败："+t?.message,Toast.LENGTH_SHORT).show()
              dismissProgressDialog()
            }

            override fun onResponse(call: Call<CouponDetail>?, response: Response<CouponDetail>?) {
              if (activity == null) return
              // Two checks must pass: HTTP 200 and then a body code of 1. For example, HTTP 200
              // with a body code of 0 shows the failure toast, and so does any other HTTP status.
              if (response?.code() == 200) {
                myLogger.d("${response.body()}")
                when(response.body()?.code) {
                  1 ->  showCouponDialog(response.body()?.content)
                  else -> Toast.makeText(activity,"创建优惠券失败",Toast.LENGTH_SHORT).show()
                }
              } else {
                Toast.makeText(activity,"创建优惠券失败",Toast.LENGTH_SHORT).show()
              }

              dismissProgressDialog()
            }

          })
        }
        R.id.btnExpand -> {
          // btnExpand opens the share dialog for the term straight away, while btnShare first has
          // to create a coupon on the server.
          showShareDialog(mTermList[position])
        }
        else -> {

        }
      }
    })

    // Shown by the adapter when the list has no items; the activity is attached during
    // onCreateView, so the !! holds here.
    mAdapterTermExpand.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty,
            null)

    val footer = activity!!.layoutInflater.inflate(R.layout.layout_footer_terms, null)
    footer.findViewById<TextView>(R.id.textBottom).text = "就只有这些了"
    // The footer is placed after all the items, so its position equals mTermList.size.
    mAdapterTermExpand.addFooterView(footer)
    recyclerTerms.adapter = mAdapterTermExpand

    // Positions at or beyond mTermList.size get an empty divider. For example, with 3 terms,
    // positions 0 to 2 get a thin bottom line in main_line colour and position 3, the footer, gets
    // none.
    recyclerTerms.addItemDecoration(object : Y_DividerItemDecoration(activity){
      override fun getDivider(itemPosition: Int): Y_Divider {
        if (itemPosition >= mTermList.size) {
          return Y_DividerBuilder().create()
        } else {
          return Y_DividerBuilder().setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f).create()
        }
      }
    })
    return view
  }



  /**
   * 生命阶段
   */
  override fun onDestroy() {
    super.onDestroy()
    // Releases the presenter's subscriptions so that no results are delivered after the fragment
    // is destroyed.
    mTermListExpandPresenter.unSubscribe()
  }

  /**
   * 生命阶段
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // The check passes only once, on the first visible call; the request below needs
    // mLoginStatus.userInfo to be set, or the !! on its id throws.
    if (userVisibleHint && firstInit) {
      val argument: Bundle? = arguments
      argument?.let {
        // If there are no arguments, mTermType keeps its default of COURSE_MAIN.
        mTermType = it.getInt(ARGUMENT)
      }

      //init data
      mTermListExpandPresenter.getTermList(
              mLoginStatus.token,
              mLoginStatus.userInfo?.id!!,
              mTermType)
      // Cleared after the request has been issued, so later visibility changes never reload the
      // list, whatever the outcome of that request.
      firstInit = false
    }
  }

  override fun getTermsSuccessful(response: TermBeanList) {
    // Existing items are dropped first, so a result replaces the list rather than adding to it.
    mTermList.clear()

    response.content?.let {
      mTermList.addAll(it)
      mAdapterTermExpand.notifyDataSetChanged()
    }

  }

  override fun showNetworkErrorTerms(e: Throwable) {
    // Errors are passed to the shared handler, tagged with this method's name.
    HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTerms")
  }

  companion object {

    /**
     * Bundle key shared by newInstance, which writes it, and setUserVisibleHint, which reads it.
     */
    val ARGUMENT = "ARGUMENT_TERM_TYPE"

    /**
     * The type goes into the arguments bundle rather than a field, so the framework keeps it when
     * it recreates the fragment.
     */
    fun newInstance(argument: Int): TermListExpandFragment {
      val bundle = Bundle()
      bundle.putInt(ARGUMENT,argument)
      val termsExpandFragment = TermListExpandFragment()
      termsExpandFragment.arguments = bundle
      return termsExpandFragment
    }

  }

  /**
   * 优惠券分享弹窗
   */
  fun showCouponDialog(couponDetailBean: CouponDetailBean?) {
    // The coupon must be non-null, and so must its name and img below, or the !! operators throw.
    couponDetailBean!!

    mShareTitle = couponDetailBean.name!!
    mShareLogo = couponDetailBean.img!!
    mShareContent = "超值好礼享不停，点我领取优惠券"
    // The coupon link combines the coupon's semesterId, the logged-in user's id as referrer and
    // the coupon id; userInfo must be set.
    mShareUrl = "http://share.app.example/semesters/${couponDetailBean.semesterId}?referrer=${mLoginStatus.userInfo!!.id}&couponId=${couponDetailBean.id}"

    mUMWeb = UMWeb(mShareUrl).apply {
      title = mShareTitle
      description = mShareContent
      setThumb(UMImage(activity, mShareLogo))
    }
    mUMWeb = UMWeb(mShareUrl).apply {
      title = mShareTitle
      description = mShareContent
      setThumb(UMImage(activity, mShareLogo))
    }
    // Uses the bottom dialog style; the gravity and size are set on its window further down.
    val couponDialog = Dialog(activity, R.style.BottomDialogStyle)
    val couponView = activity!!.layoutInflater.inflate(R.layout.layout_dialog_coupon, null)
    couponView.apply {
      findViewById<TextView>(R.id.textTitleMain).apply { text = "${couponDetailBean.name}" }
      findViewById<TextView>(R.id.textPrice).apply { text = "¥ ${couponDetailBean.amount}" }
      findViewById<TextView>(R.id.textTermsName).apply { text = couponDetailBean.semesterName }
      findViewById<TextView>(R.id.textLessonNum).apply { text = "${couponDetailBean.lessonNum}个课时" }
      findViewById<TextView>(R.id.textEndTime).apply { text = couponDetailBean.endTime }
      // Each platform button shares the same mUMWeb with a new listener for feedback, then closes
      // the dialog straight after starting the share.
      findViewById<View>(R.id.btnWeChat).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        couponDialog.cancel()
      }
      findViewById<View>(R.id.btnWXCircle).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        couponDialog.cancel()
      }
      findViewById<View>(R.id.btnQQ).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        couponDialog.cancel()
      }
      findViewById<View>(R.id.btnWeibo).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        couponDialog.cancel()
      }
      // Only closes the dialog, without sharing.
      findViewById<View>(R.id.btnCancel).onClick {
        couponDialog.cancel()

      }
    }

    couponDialog.setContentView(couponView)
    couponDialog.window.setGravity(Gravity.BOTTOM)

    couponDialog.window.apply {
      val lp = attributes
      // The dialog spans the full width and the screen height minus the status bar, and minus the
      // navigation bar if there is one. For example, a 1920 screen with a 60 status bar and a 126
      // navigation bar gives 1734.
      lp.width = activity!!.getScreenWidth()

      lp.height = activity!!.getScreenHeight() - activity!!.getStatusBarHeight()

      if (activity!!.checkDeviceHasNavigationBar()) {
        lp.height-=activity!!.getNavigationBarHeight()
      }
      attributes = lp
    }

    couponDialog.show()
  }

  /**
   * 分享弹窗
   */
  fun showShareDialog(termBean: TermBean?) {
    termBean!!

    mShareTitle = termBean.name!!
    mShareLogo = termBean.img!!
    mShareContent = termBean.desc!!
    // Type 1 gets an open-course link with the current time appended, so each link is distinct.
    // Types 2 and 3 get a semester link. Any other type leaves mShareUrl as it was from an earlier
    // dialog.
    when(termBean.type) {
      1 -> {
        mShareUrl = "http://share.app.example/open-courses/${termBean.id}?referrer=${mLoginStatus.userInfo?.id}&t=${System.currentTimeMillis()}"
      }
      2,3 -> {
        mShareUrl = "http://share.app.example/semesters/${termBean.id}?referrer=${mLoginStatus.userInfo?.id}"
      }
      else -> {
      }
    }

    // Built only after the URL has been chosen, because UMWeb takes the URL in its constructor.
    mUMWeb = UMWeb(mShareUrl).apply {
      title = mShareTitle
      description = mShareContent
      setThumb(UMImage(activity, mShareLogo))
    }
    val shareDialog = Dialog(activity, R.style.BottomDialogStyle)
    val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
    shareView.apply {
      findViewById<View>(R.id.btnWeChat).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        shareDialog.cancel()
      }
      findViewById<View>(R.id.btnWXCircle).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        shareDialog.cancel()
      }
      findViewById<View>(R.id.btnQQ).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        shareDialog.cancel()
      }
      findViewById<View>(R.id.btnWeibo).onClick {
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(MyUMShareListener())
                .withMedia(mUMWeb)
                .share()
        shareDialog.cancel()
      }
      findViewById<View>(R.id.btnCancel).onClick {
        shareDialog.cancel()
      }
    }


    shareDialog.setContentView(shareView)
    val dialogWindow = shareDialog.window
    dialogWindow.setGravity(Gravity.BOTTOM)
    // Only the width is forced to the screen width; the height comes from the layout.
    dialogWindow.apply {
      attributes = attributes.apply {
        width = activity!!.getScreenWidth()
      }
    }
    shareDialog.show()
  }

  /**
   * 分享结果交给友盟处理
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarding lets the share SDK receive results from the platform screens it launched.
    UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
  }
  /**
   * 分享回调
   */
  inner class MyUMShareListener() : UMShareListener {
    /**
     * @descrption 分享开始的回调
     * @param platform 平台类型
     */
    override fun onStart(platform: SHARE_MEDIA) {}

    /**
     * @descrption 分享成功的回调
     * @param platform 平台类型
     */
    override fun onResult(platform: SHARE_MEDIA) {
      // An inner class, so that every callback can reach the fragment's activity to show a toast;
      // onStart does nothing and the other callbacks only show a toast.
      Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show()
    }

    /**
     * @descrption 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
      Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show()
    }

    /**
     * @descrption 分享取消的回调
     * @param platform 平台类型
     */
    override fun onCancel(platform: SHARE_MEDIA) {
      Toast.makeText(activity, "分享取消啦", Toast.LENGTH_SHORT).show()
    }
  }
}
