/*
 * Validates the profile edit form when invoked, showing a short toast and saving nothing if
 * nickname, age or sex is blank. Once all three pass, it either hands the chosen image to Glide or
 * calls activity.changeUserInfo directly with the existing avatar from mLoginStatus.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.singleton.mLoginStatus

import kotlinx.coroutines.experimental.CoroutineScope

class MeEditActivityInitClickListener(private val activity: MeEditActivity) {
    suspend operator fun invoke(scope: CoroutineScope, v: View?) {
        val editNickName = activity.findViewById<EditText>(R.id.editNickName)
        // The nickname is trimmed, so whitespace-only input counts as empty; age and sex below are
        // checked untrimmed.
        if (editNickName.text.trim().isEmpty()) {
            Toast.makeText(activity, "昵称不可为空", Toast.LENGTH_SHORT).show()
            return
        }
        val editAge = activity.findViewById<TextView>(R.id.editAge)
        if (editAge.text.isEmpty()) {
            Toast.makeText(activity, "年龄不可为空", Toast.LENGTH_SHORT).show()
            return
        }
        val editSex = activity.findViewById<TextView>(R.id.editSex)
        if (editSex.text.isEmpty()) {
            Toast.makeText(activity, "性别不可为空", Toast.LENGTH_SHORT).show()
            return
        }
        // With a chosen image, Glide decodes it and this branch calls no changeUserInfo; that is
        // left to AvatarTarget.
        if (activity.getImagePath().isNotEmpty()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(activity.getImagePath())
                    .into(AvatarTarget(activity))
        } else {
            // 1 for male, 0 otherwise
            val userSex = if ("" + activity.findViewById<TextView>(R.id.editSex).text == "男") 1 else 0
            // The age label's text is the key into ageMap, so a label with no entry gives a null
            // userAge.
            val userAge = activity.ageMap["" + activity.findViewById<TextView>(R.id.editAge).text]

            // apply returns its non-null receiver, so the fallback runs only when userInfo is null
            // and then passes null as the image.
            mLoginStatus.userInfo?.apply {
                activity.changeUserInfo(img, userSex, userAge)
            } ?: activity.changeUserInfo(null, userSex, userAge)
        }
    }
}
