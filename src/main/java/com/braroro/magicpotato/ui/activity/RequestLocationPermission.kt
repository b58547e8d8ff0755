/*
 * Asks for location permission. When it is granted, a progress dialog is shown and location is
 * started through App; when it is refused, the user is told to grant it in settings.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.Toast
import com.braroro.magicpotato.App
import com.braroro.magicpotato.extension.HaliaPermissionsUtils

fun MeEditActivity.requestLocationPermission() {
    HaliaPermissionsUtils.getInstance().requestLocation(this, object : HaliaPermissionsUtils.HaliaPermissionsCallBack {
        // The ready callback does nothing here.
        override fun onHaliaPermissionsReady() {

        }

        override fun onHaliaPermissionsFailure() {
            Toast.makeText(this@requestLocationPermission, "请在设置中同意权限以获取定位", Toast.LENGTH_SHORT).show()
        }

        override fun onHaliaPermissionsSuccess() {
            // The dialog is opened here but is not closed in this function.
            showProgressDialog()
            App.getInstance().startGaoDeLocation()
        }
    })
}
