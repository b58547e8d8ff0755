/*
 * Holds app settings text plus a version and download URL for each platform.
 */
package com.braroro.magicpotato.mvp.model.system

/**
 * Only the two leaderboard fields have no default, so callers must always pass both;
 * android_version is an Int defaulting to 1, while the other platform versions are strings.
 */
data class OptionsContentBean(var regist_protocol:String? = null,
                              var about_us:String? = null,
                              var iphone_version:String? = null,
                              var iphone_url:String? = null,
                              var android_version:Int=1,
                              var android_url:String? = null,
                              var ipad_version:String? = null,
                              var ipad_url:String? = null,
                              var class_rule:String? = null,
                              var tel:String? = null,
                              var class_7_day_leaderboard:String,
                              var class_leaderboard:String)
