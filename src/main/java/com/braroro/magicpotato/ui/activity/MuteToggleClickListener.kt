/*
 * Flips the group-mute icon on click and asks the IM group manager to change the current class
 * group's receive option to match. The matching callback then records the new mute flag through
 * the activity's presenter.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.ImageView

import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.tencent.TIMGroupManager
import com.tencent.TIMGroupReceiveMessageOpt

class MuteToggleClickListener(private val activity: ClassMoreInfoActivity) {

    // Looked up on every access, as the activity's view may be recreated
    private val ivGroupMute: ImageView
        get() = activity.findViewById(R.id.ivGroupMute)

    operator fun invoke(view: View?) {
        // Tells the activity that the mute state was changed on this screen.
        activity.isMuteChange = true
        ivGroupMute.isSelected = !ivGroupMute.isSelected
        // Selected means muted, so messages still arrive but without a notification; unselected
        // turns notifications back on.
        if (ivGroupMute.isSelected)
            TIMGroupManager.getInstance().modifyReceiveMessageOpt(
                    App.mClassBean!!.id, TIMGroupReceiveMessageOpt.ReceiveNotNotify,
                    ReceiveNotNotifyCallback(activity))
        else
            TIMGroupManager.getInstance().modifyReceiveMessageOpt(
                    App.mClassBean!!.id, TIMGroupReceiveMessageOpt.ReceiveAndNotify,
                    ReceiveAndNotifyCallback(activity))
    }

}
