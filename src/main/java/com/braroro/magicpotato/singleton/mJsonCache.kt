/*
 * Two String properties, user info JSON and system options JSON, each delegated to
 * DelegatesExt.preference under the matching PreferenceKey.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.App
import com.braroro.magicpotato.delegates.DelegatesExt

object mJsonCache {
    var jsonUserInfo: String by DelegatesExt.preference(App.getInstance(), PreferenceKey.jsonUserInfo, "")
    var jsonSystemOptions: String by DelegatesExt.preference(App.getInstance(), PreferenceKey.jsonSystemOptions, "")
}
