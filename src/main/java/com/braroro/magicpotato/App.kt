package com.braroro.magicpotato

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.braroro.magicpotato.extension.HailaShareUtils
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.GetLocation
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.singleton.ContractSimple
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import com.orm.SugarContext
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

class App : Application() {
    /** versionCode of the installed app, compared with the newest on the server */
    var versionCode: Int = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        SCREEN_WIDTH = resources.displayMetrics.widthPixels
        SCREEN_HEIGHT = resources.displayMetrics.heightPixels
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        SugarContext.init(this)
        myLogger.init("MagicPotato")
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "official", UMConfigure.DEVICE_TYPE_PHONE, "")
        HailaShareUtils.getInstance().umengKey("YOUR_UMENG_APPKEY")
                .wxId(ContractSimple.WE_CHAT_APP_ID).wxSecret("YOUR_WECHAT_APP_SECRET").initShare()
        wxApi = WXAPIFactory.createWXAPI(this, ContractSimple.WE_CHAT_APP_ID, true)
        wxApi.registerApp(ContractSimple.WE_CHAT_APP_ID)
    }

    override fun onTerminate() {
        SugarContext.terminate()
        super.onTerminate()
    }

    /** 开启推送：停了的推送只在用户的开关开着时（notificationSwitch 1）恢复 */
    fun initJPush() {
        JPushInterface.init(this)
        if (JPushInterface.isPushStopped(this) && mLoginStatus.userInfo?.notificationSwitch == 1) JPushInterface.resumePush(this)
    }

    /** 关闭推送 */
    fun stopPush() {
        JPushInterface.stopPush(this)
    }

    /** 高德定位：定位一次，省市名称经 RxBus GetLocation 送出（没有定位结果时为空） */
    fun startGaoDeLocation() {
        val client = AMapLocationClient(this)
        client.setLocationListener { location ->
            client.stopLocation()
            RxBus.post(GetLocation(location.province, location.city))
            client.onDestroy()
        }
        client.startLocation()
    }

    companion object {
        /** Set first thing in onCreate; Java reads it as the static field App.instance. */
        lateinit var instance: App

        @JvmName("app") fun getInstance() = instance // JVM name getInstance is instance's getter

        var SCREEN_WIDTH = 0
        var SCREEN_HEIGHT = 0

        /** The class whose page is open */
        var mClassBean: ClassBean? = null

        /** The user a chat was started with */
        var mChatWithUser: UserInfoContentBean? = null

        lateinit var wxApi: IWXAPI

        /** false from sending a WeChat pay request until its result is handled */
        var isShowWXResult = true
    }
}
