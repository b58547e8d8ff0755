/*
 * Exposes version as an Int property by passing PreferenceKey.version and 1 to
 * DelegatesExt.preference.
 */
package com.braroro.magicpotato.singleton

import com.braroro.magicpotato.App
import com.braroro.magicpotato.delegates.DelegatesExt

object VersionOption {
    var version: Int by DelegatesExt.preference(App.getInstance(), PreferenceKey.version, 1)
}
