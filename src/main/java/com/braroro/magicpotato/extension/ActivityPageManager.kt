package com.braroro.magicpotato.extension

import android.app.Activity

/**
 * The activities that are open, so that logging out can close them all.
 */
object ActivityPageManager {
    private val activities = mutableListOf<Activity>()

    fun getInstance() = this

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every open activity. */
    fun finishActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
