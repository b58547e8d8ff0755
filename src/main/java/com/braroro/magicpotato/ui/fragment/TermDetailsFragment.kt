/*
 * Shows one term's details, requesting them only the first time the page becomes visible to the
 * user. setUserVisibleHint reads the term id from the arguments and asks the presenter for the
 * details. The presenter answers through getTermDetailsSuccessful or showNetworkErrorTermDetails,
 * and both close the progress dialog that onCreateView opened. The success path posts the start
 * time, and the paid state when set, on RxBus. It passes the semester to the host
 * TermDetailsActivity for sharing, fills the header, price and student views, and renders the HTML
 * description in a WebView.
 */
package com.braroro.magicpotato.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DenisyUtil
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.coupon.CouponBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.BuyTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.TermStartTime
import com.braroro.magicpotato.mvp.model.term.SemesterBean
import com.braroro.magicpotato.mvp.model.term.TermDetails
import com.braroro.magicpotato.mvp.model.term.TermStudentBeanList
import com.braroro.magicpotato.mvp.presenter.course.TermDetailsPresenter
import com.braroro.magicpotato.mvp.view.course.TermDetailsView
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.activity.TermDetailsActivity
import com.braroro.magicpotato.ui.activity.TermStudentsActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class TermDetailsFragment : BaseFragment(), TermDetailsView {

    /**
     * Built on first use with its own CompositeDisposable; onDestroy calls unSubscribe on it.
     */
    private val mTermDetailsPresenter: TermDetailsPresenter by lazy {
        TermDetailsPresenter(CompositeDisposable(), this)
    }
    /**
     * Stays "0" until setUserVisibleHint copies the ARGUMENT string in; both the details request
     * and the student request use it.
     */
    private var mTermId: String = "0"
    var mQrCode: String = ""
    /**
     * Defaults to false when the bundle lacks the key; true hides the price and enrolment
     * sections.
     */
    private val mShowJoin: Boolean? by lazy {
        arguments?.getBoolean(ARGUMENT_SHOW_JOIN, false)
    }

    /**
     * The lookup runs on first access and its result is kept, so it must first be read after the
     * view has been created.
     */
    private val btnStudentList: ViewGroup? by lazy {
        view?.findViewById<ViewGroup>(R.id.btnStudents)
    }
    var mSemesterBean: SemesterBean? = null
    var mCouponBean: CouponBean? = null
    var mReferrerId: String? = null
    var mIsPaid: Boolean = false
    /**
     * 解决每次进入界面都重新刷新数据问题重复问题
     */
    private var firstInit: Boolean = true

    companion object {
        val ARGUMENT: String = "ARGUMENT_TERM_ID"
        val ARGUMENT_SHOW_JOIN: String = "ARGUMENT_SHOW_JOIN"
        /**
         * For example, newInstance("42", true) stores "42" under ARGUMENT and true under
         * ARGUMENT_SHOW_JOIN, and the fragment reads both back later.
         */
        fun newInstance(argument: String, argumentShowJoin: Boolean = false): TermDetailsFragment {
            val args: Bundle = Bundle()
            args.putString(ARGUMENT, argument)
            args.putBoolean(ARGUMENT_SHOW_JOIN, argumentShowJoin)
            val fragment: TermDetailsFragment = TermDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog is closed only by the two presenter callbacks below.
        showProgressDialog()
        return inflater.inflate(R.layout.fragment_term_details, container, false) as ViewGroup
    }

    override fun onDestroy() {
        super.onDestroy()
        mTermDetailsPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The first visible call sends the request and clears firstInit, so later visibility
        // changes do not reload the data.
        if (userVisibleHint && firstInit) {
            arguments?.let {
                mTermId = it.getString(ARGUMENT)
            }
            mTermDetailsPresenter.getTermDetails(mLoginStatus.token, mTermId)
            firstInit = false
        }
    }

    override fun getTermDetailsSuccessful(response: TermDetails) {
        // A missing begin time only shows a toast; the rest of the method still runs.
        val startTime: String? = response.content?.semester?.beginTime
        if (startTime != null) {
            RxBus.post(TermStartTime(startTime))
        } else {
            Toast.makeText(activity, "数据出错了~", Toast.LENGTH_SHORT).show()
        }
        // Without a code in the response, mQrCode keeps its previous value, which starts empty.
        if (response.content?.QRCode != null) {
            mQrCode = response.content?.QRCode!!
        }
        mSemesterBean = response.content?.semester
        // Requires the host to be a TermDetailsActivity and the semester to be present.
        val parentActivity: TermDetailsActivity? = activity as TermDetailsActivity?
        parentActivity!!.setShareInfo(mSemesterBean!!)
        mCouponBean = response.content?.coupon
        mReferrerId = response.content?.referrer
        // One options object with a placeholder and centre crop serves both the term image and the
        // teacher image.
        val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.ic_potato)
                .centerCrop()
        Glide.with(this)
                .asBitmap()
                .load(mSemesterBean?.img)
                .apply(options)
                .into(view?.findViewById<ImageView>(R.id.imageTerm)!!)
        view?.findViewById<TextView>(R.id.textTitleTerm)?.text = mSemesterBean?.name

        Glide.with(this)
                .asBitmap()
                .load(mSemesterBean?.teacherImg)
                .apply(options)
                .into(view?.findViewById<ImageView>(R.id.imageTeacher)!!)
        view?.findViewById<TextView>(R.id.textTeacher)?.text = "" + mSemesterBean?.teacherName
        view?.findViewById<TextView>(R.id.textTeacherDetails)?.text = "" + mSemesterBean?.teacherJob

        // When true, the price and enrolment containers are hidden, no student request is made and
        // no click handler is set.
        if (mShowJoin!!) {
            view?.findViewById<View>(R.id.containerPrice)?.visibility = View.GONE
            view?.findViewById<View>(R.id.containerPeople)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.textPrice)?.text = "¥ " + mSemesterBean?.discountPrice
            // The flag is OR'ed into the existing paint flags, so the original price shows struck
            // through and the other flags stay set.
            view?.findViewById<TextView>(R.id.textPriceOrigin).apply {
                this?.text = "¥ " + mSemesterBean?.price
                if (this != null) this.paintFlags = this.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
            }
            // A null viewer count shows as 0.
            view?.findViewById<TextView>(R.id.textStudentNum1)?.text = "已有" +
                    (mSemesterBean?.viewerNum ?: 0) + "人报名"

            // The student request is made only for a positive count; viewerNum must be non-null
            // here.
            if (mSemesterBean?.viewerNum!! > 0) {
                // Added to the base fragment's mCompositeDisposable, not to the presenter's, and
                // called with the arguments 0 and 4.
                mCompositeDisposable.add(mRetrofitServiceHolder.mRetrofitService
                        .getTermStudents(mLoginStatus.token, mTermId, 0, 4)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<TermStudentBeanList>() {
                            override fun onError(e: Throwable) {
                                // Errors go to the shared handler under this tag, and the avatar
                                // slots stay as the layout left them.
                                HttpResponseHandler
                                        .mvpResponseHandler(e, "showNetworkErrorMoreTermStudents")
                            }

                            override fun onComplete() {
                            }

                            override fun onNext(response: TermStudentBeanList) {
                                response.content?.let {
                                    if(it.isNotEmpty()){
                                        for ((index, item) in it.withIndex()) {
                                            // The student at index i fills child i of btnStudents,
                                            // so the layout needs at least as many ImageView
                                            // children as the list has items, or the cast fails.
                                            val imageView: ImageView = btnStudentList?.getChildAt(index) as ImageView
                                            imageView.visibility = View.VISIBLE
                                            val options: RequestOptions = RequestOptions()
                                                    .placeholder(R.drawable.ic_potato)
                                                    .centerCrop()
                                            Glide.with(this@TermDetailsFragment)
                                                    .asBitmap()
                                                    .load(item.img)
                                                    .apply(options)
                                                    .into(imageView)
                                        }
                                    }
                                }
                            }
                        }))
            }

            view?.findViewById<TextView>(R.id.textStudentNum2)?.text =
                    "" + (mSemesterBean?.viewerNum ?: 0) + '人'
            // Opens TermStudentsActivity with the term id under FragmentArgumentKey.TERM_ID.
            btnStudentList?.onClick {
                startActivity<TermStudentsActivity>(FragmentArgumentKey.TERM_ID to mTermId)
            }
        }
        view?.findViewById<TextView>(R.id.textTargetPeople)?.text = "" + mSemesterBean?.target
        //去除 \ 符号
        val details = mSemesterBean?.details?.filter { c -> c != '\\' }
        // The inline CSS removes body and paragraph margins and makes images full width before the
        // stripped details are appended.
        val detailsHtml = "<head><style>body{margin: 0; padding: 0;} p{ margin:0; padding: 0; width: 100%;} img{width:100%;}</style></head> " + details
        // Requires the view to exist when the response arrives.
        view!!.findViewById<WebView>(R.id.textHtml).apply {
            val webSettings: WebSettings = this.getSettings()
            webSettings.defaultTextEncodingName = "UTF-8"
            webSettings.setUseWideViewPort(true) //将图片调整到适合WebView的大小
            webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
            webSettings.javaScriptEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // The default font size is the value DenisyUtil.dip2px returns for 12.
            webSettings.defaultFontSize = DenisyUtil.dip2px(12f)
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
            this.setVerticalFadingEdgeEnabled(false)
            this.setVerticalScrollBarEnabled(false)
            this.setHorizontalFadingEdgeEnabled(false)
            this.setHorizontalScrollBarEnabled(true)
            // The encoding argument makes the non-ASCII text decode as UTF-8.
            this.loadDataWithBaseURL(null, detailsHtml, "text/html", "UTF-8", null)
        }
        // Posted after all views are filled; paid must be non-null.
        if (mSemesterBean?.paid!!) {
            RxBus.post(BuyTermDone())
        }
        dismissProgressDialog()
    }

    override fun showNetworkErrorTermDetails(e: Throwable) {
        // The error goes to the shared handler with its tag, then the dialog opened in
        // onCreateView is closed.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTermDetails")
        dismissProgressDialog()
    }
}
