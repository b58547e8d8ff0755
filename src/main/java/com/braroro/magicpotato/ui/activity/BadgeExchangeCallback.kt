/*
 * Handles the badge exchange response: on success it updates the badge, its list row and the
 * stored coin count, and in every outcome it dismisses the progress dialog shown before the
 * request.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.TextView
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.mLoginStatus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BadgeExchangeCallback (private val outer: BadgeExchangeAction): Callback<SimpleResponse> {
    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
        Toast.makeText(outer.activity, "兑换失败：${t?.message}", Toast.LENGTH_SHORT).show()
        outer.activity.dismissProgressDialog()
    }

    override fun onResponse(
        call: Call<SimpleResponse>?,
        response: Response<SimpleResponse>?
    ) {
        // A missing response or any status other than 200 only shows the code, and the exchange
        // dialog stays open.
        if (response == null || response.code() != 200) {
            Toast.makeText(outer.activity, "HTTP ${response?.code() ?: null}", Toast.LENGTH_SHORT).show()
        } else {

            val responseBody = response.body()
            // Only a body code of 1 counts as success; any other code or an empty body leaves
            // local data unchanged.
            if (responseBody != null && responseBody.code == 1) {
                Toast.makeText(outer.activity, "兑换成功", Toast.LENGTH_SHORT).show()
                // 刷新本地数据和界面
                outer.badgeBean.had = true
                outer.badgeBean.salesVolume = ++outer.badgeBean.salesVolume
                // The refreshed adapter row is one past mClickedBadgePosition.
                outer.activity.mAdapterBadge.notifyItemChanged(outer.activity.mClickedBadgePosition + 1)
                // 更新星星数量
                mLoginStatus.userInfo!!.meta!!.coinNum -= outer.badgeBean.starNum.toInt()
                outer.activity.findViewById<TextView>(R.id.textStarNum).text =
                    "${mLoginStatus.userInfo?.meta?.coinNum ?: null}"
                // 取消兑换对话框

                outer.dialog.cancel()
            } else {
                Toast.makeText(outer.activity, "兑换失败", Toast.LENGTH_SHORT).show()
            }
        }
        outer.activity.dismissProgressDialog()
    }
}
