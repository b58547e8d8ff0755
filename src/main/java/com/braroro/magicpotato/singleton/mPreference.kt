/*
 * Groups app settings as properties delegated through DelegatesExt.preference, each tied to a
 * PreferenceKey and a default. The defaults are 0 for payWay, false for hasNewIMMessage, 1 for
 * notificationSwitch and true for showExerciseHint.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.App
import com.braroro.magicpotato.delegates.DelegatesExt

object mPreference {
    var preferencePayWay: Int by DelegatesExt.preference(App.instance, PreferenceKey.payWay, 0)
    var hasNewIMMessage: Boolean by DelegatesExt.preference(App.instance, PreferenceKey.hasNewIMMessage, false)


    var notificationSwitch: Int by DelegatesExt.preference(App.instance, PreferenceKey.notificationSwitch, 1)



    var showExerciseHint: Boolean by DelegatesExt.preference(App.instance, PreferenceKey.showExerciseHint, true)
}
