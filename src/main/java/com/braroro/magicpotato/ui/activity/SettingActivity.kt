/*
 * Shows the account settings screen: the bound phone, password change, the push-notification
 * switch, cache size and cleanup, and logout. onCreate sets the layout, registers two
 * subscriptions in mCompositeDisposable and then calls init, which wires each row's click handler
 * and calls getCache once to fill the cache label. The push switch keeps the row's selected state,
 * mPreference.notificationSwitch (1 on, 2 off) and the server in step through a Retrofit call.
 * Cache sizing and clearing run on a new thread over the same two directories and deliver their
 * result on the main thread. Logout always ends by posting a Logout event, whatever the server
 * answers.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.DataCleanManager
import com.braroro.magicpotato.extension.HaliaPermissionsUtils
import com.braroro.magicpotato.extension.ToastUtils
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.BindingPhone
import com.braroro.magicpotato.mvp.model.rx_bus_events.Logout
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.shuyu.gsyvideoplayer.utils.StorageUtils
import com.umeng.analytics.MobclickAgent
import com.zhy.android.percent.support.PercentLinearLayout
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.ArrayList

class SettingActivity : BaseActivity() {

    /**
     * Keeps the phone label current after a number is bound. Each BindingPhone event rereads
     * mLoginStatus.phone on the main thread, and the event object's contents are never read. The
     * returned Disposable goes into mCompositeDisposable in onCreate.
     */
    private fun subscribeBindingPhone(): Disposable {
        return RxBus.toFlowable(BindingPhone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BindingPhone> {
                    override fun accept(msg: BindingPhone) {
                        val textPhoneNume = findViewById<TextView>(R.id.textPhoneNum)
                        textPhoneNume.text = mLoginStatus.phone
                    }
                })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the binding-phone handler and init both look up
        // views in it.
        setContentView(R.layout.activity_setting)
        mCompositeDisposable.add(subscribeLoginOut())
        mCompositeDisposable.add(subscribeBindingPhone())

        init()
    }

    private fun init() {
        statusBarLightMode(this)
        val textPhoneNume = findViewById<TextView>(R.id.textPhoneNum)
        // A missing userInfo shows an empty label rather than null. Later updates come from
        // mLoginStatus.phone through subscribeBindingPhone.
        val phone = mLoginStatus.userInfo?.phone ?: ""
        textPhoneNume.text = phone
        //绑定手机
        val btnBindingPhone = findViewById<PercentLinearLayout>(R.id.btnBindingPhone)
        btnBindingPhone.onClick {
            startActivity<BindingPhoneActivity>()
        }
        //地址管理
        val btnAddressManager = findViewById<PercentLinearLayout>(R.id.btnAddressManager)
        btnAddressManager.onClick {
            startActivity<AddressManagerActivity>()
        }

        getCache()
        //修改密码
        val btnChangePassword = findViewById<PercentLinearLayout>(R.id.btnChangePassword)
        btnChangePassword.onClick {
            // Password change opens when either unionid or phone is non-empty. The "PHONT" extra
            // still comes from userInfo, so it can be null even when this check passes, for
            // example when unionid is set and userInfo is absent.
            if (!mLoginStatus.unionid.isEmpty() || !mLoginStatus.phone.isEmpty()) {
                startActivity<RetrievePwdActivity>("PHONT" to mLoginStatus.userInfo?.phone,
                        RetrievePwdActivity.TITLE to "修改密码")
            } else {
                Toast.makeText(this@SettingActivity, "请先绑定手机号", Toast.LENGTH_SHORT).show()

            }
        }
        //消息通知
        val btnIsReceiveMessage = findViewById<PercentLinearLayout>(R.id.btnIsReceiveMessage)
        // Only a stored 1 shows the row selected; 2 or any other value leaves it unselected.
        btnIsReceiveMessage.isSelected = mPreference.notificationSwitch == 1
        btnIsReceiveMessage.onClick {
            val btnIsReceiveMessage = findViewById<PercentLinearLayout>(R.id.btnIsReceiveMessage)
            // The selection and the stored preference flip before the request is sent; onFailure
            // restores both, a non-200 response does not.
            val previousSwitch = mPreference.notificationSwitch
            btnIsReceiveMessage.isSelected = !btnIsReceiveMessage.isSelected
            // Example: the stored value is 1, so the row starts selected. A tap deselects it,
            // stores 2 and sends flag 2. If the request then fails, the previous value 1 is stored
            // again and the row is reselected.
            if (btnIsReceiveMessage.isSelected) mPreference.notificationSwitch = 1 else mPreference.notificationSwitch = 2

            mRetrofitServiceHolder.mRetrofitService.switchPushStatus(
                    authentication = mLoginStatus.token,
                    flag = mPreference.notificationSwitch
            ).enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>?, t: Throwable?) {
                    debugToast(this@SettingActivity, "onFailure:${t?.message}")
                    mPreference.notificationSwitch = previousSwitch
                    btnIsReceiveMessage.isSelected = previousSwitch == 1
                    Toast.makeText(this@SettingActivity, "操作失败", Toast.LENGTH_SHORT).show()

                }

                override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                    // A null response also counts as not 200 here. It only shows a debug toast,
                    // and the preference and selection keep their flipped values.
                    if (response?.code() != 200) {
                        debugToast(this@SettingActivity, "操作失败")

                    } else {
                        debugToast(this@SettingActivity, "操作成功${mPreference.notificationSwitch}")
                        // Copies the accepted value into the cached user info so that it matches
                        // mPreference.
                        mLoginStatus.userInfo?.notificationSwitch = mPreference.notificationSwitch
                        val btnIsReceiveMessage = findViewById<PercentLinearLayout>(R.id.btnIsReceiveMessage)
                        // Push is started or stopped from the row's selection at the moment the
                        // response arrives, not from the flag that was sent.
                        if (btnIsReceiveMessage.isSelected) {
                            //开启推送
                            App.instance.initJPush()
                        } else {
                            //关闭推送
                            App.instance.stopPush()
                        }
                    }
                }
            })
        }
        //返回
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.onClick {
            onBackPressed()
        }
        //清除缓存
        val btnClearCache = findViewById<PercentLinearLayout>(R.id.btnClearCache)
        btnClearCache.onClick {
            showClearCacheDialog()
        }
        //退出当前登陆账号
        val btnLoginOut = findViewById<TextView>(R.id.btnLogOut)
        btnLoginOut.onClick {
            showExitDialog()
        }
    }

    /**
     * Measures the image disk cache under the app cache directory plus the individual cache
     * directory from StorageUtils, then shows the text that DataCleanManager returns in textCache.
     */
    private fun getCache() {
        val observable = Observable.create(ObservableOnSubscribe<String> { e ->
            /**
             *计算缓存的大小
             */
            //内置存储卡
            val fileFileInside = File(
                    App.instance.cacheDir.toString() + "/image_manager_disk_cache"
            )
            //外置存储卡
            val externalStorageDir = StorageUtils.getIndividualCacheDirectory(App.instance).absolutePath
            val fileExternalStoreCard = File(externalStorageDir)

            //集合
            val fileList = ArrayList<File>()
            fileList.add(fileFileInside)
            fileList.add(fileExternalStoreCard)

            val cacheSize = DataCleanManager.getCacheSizeOnly(fileList)
            // Only onNext is emitted. An exception from the size calculation goes to onError,
            // which ignores it, so the label keeps its earlier text.
            e.onNext(cacheSize)
        })
        val observer = object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                // This subscription is kept in mCompositeDisposable alongside the RxBus
                // subscriptions.
                mCompositeDisposable.add(d)
            }

            override fun onNext(cacheSize: String) {
                //更新文字
                val tvCache = findViewById<TextView>(R.id.textCache)
                tvCache.text = cacheSize
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    private fun showClearCacheDialog() {
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_normal, null)
        shareView.findViewById<TextView>(R.id.tvInfo).text = "清理内存需要您同意权限，确定要清理内存吗？"
        shareView.findViewById<View>(R.id.tvCancle).onClick {
            shareDialog.dismiss()
        }
        shareView.findViewById<View>(R.id.tvOK).onClick {
            shareDialog.dismiss()
            //清理内存权限

            HaliaPermissionsUtils.getInstance().requestReadWrite(this@SettingActivity, object : HaliaPermissionsUtils.HaliaPermissionsCallBack {
                override fun onHaliaPermissionsReady() {}
                override fun onHaliaPermissionsFailure() {
                    Toast.makeText(this@SettingActivity, "请在设置中同意权限以清除缓存", Toast.LENGTH_SHORT).show()

                }

                override fun onHaliaPermissionsSuccess() {
                    Toast.makeText(this@SettingActivity, "申请成功", Toast.LENGTH_SHORT).show()
                    clearCache()
                }

            })

        }
        shareDialog.setContentView(shareView)
        val lp = shareDialog.window.attributes
        // Sets the dialog width to two thirds of App.SCREEN_WIDTH, dividing first: a width of 1080
        // gives 1080 / 3 * 2 = 720.
        lp.width = (App.SCREEN_WIDTH / 3 * 2).toInt()
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    /**
     * Deletes, through DataCleanManager, the same two directories that getCache measures. It then
     * sets the label to "0M" instead of measuring again.
     */
    fun clearCache() {
        val observable = Observable.create(ObservableOnSubscribe<String> { e ->
            /**
             *清除缓存文件
             */
            //内置存储卡
            val fileFileInside = File(
                    App.instance.cacheDir.toString() + "/image_manager_disk_cache"
            )
            //外置存储卡
            val externalStorageDir = StorageUtils.getIndividualCacheDirectory(App.instance).absolutePath
            val fileExternalStoreCard = File(externalStorageDir)

            //集合
            val fileList = ArrayList<File>()
            fileList.add(fileFileInside)
            fileList.add(fileExternalStoreCard)
            // If this call throws, onNext is never reached, so neither the success toast nor the
            // label reset happens.
            DataCleanManager.cleanCustomCacheFilse(fileList)
            e.onNext("success")
        })
        val observer = object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(cacheSize: String) {
                ToastUtils.showShort("清除缓存成功")
                //更新文字
                val tvCache = findViewById<TextView>(R.id.textCache)
                tvCache.text = "0M"
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    private fun showExitDialog() {
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_normal, null)
        shareView.findViewById<TextView>(R.id.tvInfo).text = "确定要退出当前账号吗？"
        shareView.findViewById<View>(R.id.tvCancle).onClick {
            shareDialog.dismiss()
        }
        shareView.findViewById<View>(R.id.tvOK).onClick {
            // Confirming closes the prompt before the progress dialog and the network logout
            // start.
            shareDialog.dismiss()
            showProgressDialog()
            logout()

        }
        shareDialog.setContentView(shareView)
        val lp = shareDialog.window.attributes
        lp.width = (App.SCREEN_WIDTH / 3 * 2).toInt()
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    /**
     * Logs out locally in all three outcomes. A network failure, a non-200 response and a 200
     * response each dismiss the progress dialog, show the same success toast and post Logout on
     * RxBus. Only a 200 response also calls MobclickAgent.onProfileSignOff.
     */
    private fun logout() {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.logOut(
                authentication = mLoginStatus.token
        ).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                dismissProgressDialog()
                Toast.makeText(this@SettingActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                //本地登出
                RxBus.post(Logout())
            }

            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                dismissProgressDialog()
                if (response?.code() != 200) {
                    // The status code appears only in this debug toast; a null response prints
                    // null here.
                    debugToast(this@SettingActivity, "${response?.code()} 本地退出登录成功")
                    Toast.makeText(this@SettingActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                    //本地登出
                    RxBus.post(Logout())
                } else {
                    Toast.makeText(this@SettingActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                    MobclickAgent.onProfileSignOff()
                    RxBus.post(Logout())
                }
            }
        })
    }
}
