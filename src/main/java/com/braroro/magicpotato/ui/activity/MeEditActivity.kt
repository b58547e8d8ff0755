/*
 * Edits the user's profile: avatar, nickname, age, sex and city. Fields start from
 * mLoginStatus.userInfo. Age is picked from ageMap's keys, sex through a dialog built once, and
 * the city through a location lookup. A GetLocation event on RxBus triggers the province request,
 * and getProvincesSuccessful matches the names against that list to set mCityId. changeUserInfo
 * sends the field values with the current mCityId, and ChangeUserInfoCallback handles the answer.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.getRealPathFromURI
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.picker.PickerBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.GetLocation
import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.presenter.system.ProvincesPresenter
import com.braroro.magicpotato.mvp.view.system.ProvincesView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_me_edit.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**************
 * 功能描述: 编辑个人资料（头像、昵称、年龄、性别、城市）
 ***************/
class MeEditActivity : BaseActivity(), ProvincesView {

    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private val REQUEST_SELECT_PICTURE = 10

    /**
     * Filled only by onActivityResult after a successful pick.
     */
    private var imagePath = ""

    /** The picked avatar's file path; empty keeps the current avatar. */
    fun getImagePath(): String = imagePath

    /** The same ages, and the values sent for them, as at registration. */
    val ageMap = RegisterStep2Activity.ageMap

    /**
     * Built once in initOptionsPickerView during init.
     */
    var mOptionsPickerView: OptionsPickerView<PickerBean>? = null

    /**
     * Picker rows follow ageMap's key order, and the picker's options1 index points into this
     * list.
     */
    private val mPickerDataList = ageMap.keys.map { PickerBean(it) }

    private var sexDialog: AlertDialog? = null

    /** The city sent with the profile: the user's own until a location is found. */
    private var mCityId: Int? = mLoginStatus.userInfo?.cityId?.toIntOrNull()

    /**
     * The latest location event; getProvincesSuccessful compares its province and city names with
     * the list.
     */
    private var mLocation: GetLocation? = null

    private val mProvincesPresenter: ProvincesPresenter by lazy { ProvincesPresenter(mCompositeDisposable, this) }

    // 定位结果：省市名称，在省市列表中找到城市ID
    private fun subscribeLocation(): Disposable =
            RxBus.toFlowable(GetLocation::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { msg ->
                        mLocation = msg
                        // Each location event starts a new province request, and the match happens
                        // when it returns.
                        mProvincesPresenter.getProvinces()
                    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_edit)
        // RxBus uses a PublishProcessor, which does not replay events, so this subscription must
        // exist before any location is posted. It is disposed with mCompositeDisposable.
        mCompositeDisposable.add(subscribeLocation())
        init()
    }

    private fun init() {
        statusBarLightMode(this)
        mLoginStatus.userInfo?.let {
            Glide.with(this).load(it.img).apply(RequestOptions().placeholder(R.drawable.ic_add_avatar).centerCrop()).into(imageAvatar)
            editNickName.setText(it.name)
            // Shows the key whose value, as text, equals the stored age. For example, if a key
            // maps to 3 and age is "3", that key is shown. No match leaves the field empty.
            editAge.text = ageMap.entries.firstOrNull { age -> "${age.value}" == it.age }?.key ?: ""
            // Any value other than "1", null included, shows as 女.
            editSex.text = if (it.sex == "1") "男" else "女"
            editCity.text = it.cityName
        }
        initOptionsPickerView()
        btnBack.onClick { onBackPressed() }
        imageAvatar.onClick {
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, REQUEST_SELECT_PICTURE)
        }
        btnAge.onClick {
            editNickName.clearFocus()
            mOptionsPickerView?.show()
        }
        btnSex.onClick { showSexDialog() }
        btnCity.onClick { requestLocationPermission() }
        btnSave.onClick { MeEditActivityInitClickListener(this@MeEditActivity)(this, it) }
    }

    private fun initOptionsPickerView() {
        // options1 is the chosen row's index, so the field shows the same ageMap key the row was
        // built from.
        mOptionsPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            editAge.text = mPickerDataList[options1].pickerViewText
            mOptionsPickerView?.dismiss()
        })
                .setLayoutRes(R.layout.layout_pickerview_custom, MeEditActivityOptionsPickerListener(this))
                .build<PickerBean>()
        mOptionsPickerView?.setPicker(mPickerDataList)
    }

    private fun showSexDialog() {
        editNickName.clearFocus()
        // Built once and reused on later taps. It cannot be cancelled, so it closes only through
        // the two buttons, which get this dialog.
        if (sexDialog == null) {
            sexDialog = AlertDialog.Builder(this, R.style.Dialog).setCancelable(false).create()
            val rootView = layoutInflater.inflate(R.layout.layout_dialog_sex, null)
            val btnBoy = rootView.findViewById<View>(R.id.btnBoy)
            val btnGirl = rootView.findViewById<View>(R.id.btnGirl)
            btnBoy.onClick { selectMaleSex(btnBoy, btnGirl, rootView, sexDialog) }
            btnGirl.onClick { selectFemaleSex(btnBoy, btnGirl, rootView, sexDialog) }
            sexDialog!!.setView(rootView)
        }
        sexDialog!!.show()
    }

    /**
     * mCityId can be null when userInfo had no numeric cityId and no location has matched.
     */
    fun changeUserInfo(img: String?, sex: Int, age: Int?) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService
                .changeUserInfo(mLoginStatus.token, img, "${editNickName.text}", sex, age, mCityId)
                .enqueue(ChangeUserInfoCallback(this))
    }

    override fun getProvincesSuccessful(response: ProvincesListBean) {
        // requestLocationPermission opened the progress dialog before locating
        dismissProgressDialog()
        // Matches by exact name: first the province, then the city among its children. A location
        // with province P and city C needs a list entry named P that has a child named C.
        val city = response.content?.firstOrNull { it.text == mLocation?.province }?.children?.firstOrNull { it.text == mLocation?.city }
        if (city == null) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show()
        } else {
            editCity.text = city.text
            // Only a match changes mCityId; a failed lookup keeps the previous city.
            mCityId = city.value
        }
    }

    override fun showNetworkErrorProvinces(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorProvinces")
        // Also closes the progress dialog that requestLocationPermission opened.
        dismissProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without a URI, changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PICTURE && data?.data != null) {
            // Kept for getImagePath and shown at once; nothing is uploaded here.
            imagePath = getRealPathFromURI(data.data!!)
            Glide.with(this).load(imagePath).apply(RequestOptions().centerCrop()).into(imageAvatar)
        }
    }
}
