package com.braroro.magicpotato.extension

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions: success when all are granted; otherwise they are asked for and failure is reported
 * (the user grants them in the system dialog and tries again).
 */
object HaliaPermissionsUtils {
    private const val REQUEST_CODE = 1024

    fun getInstance() = this

    fun requestLocation(activity: Activity, callBack: HaliaPermissionsCallBack) =
            request(activity, callBack, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun requestReadWrite(activity: Activity, callBack: HaliaPermissionsCallBack) =
            request(activity, callBack, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun request(activity: Activity, callBack: HaliaPermissionsCallBack, vararg permissions: String) {
        callBack.onHaliaPermissionsReady()
        val denied = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            callBack.onHaliaPermissionsSuccess()
        } else {
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), REQUEST_CODE)
            callBack.onHaliaPermissionsFailure()
        }
    }

    interface HaliaPermissionsCallBack {
        fun onHaliaPermissionsReady()
        fun onHaliaPermissionsFailure()
        fun onHaliaPermissionsSuccess()
    }
}
