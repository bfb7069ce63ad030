/*
 * Tracks activities in one list so they can all be finished together. The list lives in the
 * companion, so push and remove on any ActivityStack share it with instance. Both companion finish
 * methods call finish on each tracked activity in insertion order, then empty the list.
 */
package com.xy.qzkxppc.utils

import android.app.Activity

class ActivityStack {

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
    }

    companion object {
        val instance = ActivityStack()
        private val activities = mutableListOf<Activity>()

        fun finishAllActivities() {
            val size = activities.size
            for (i in 0 until size) {
                if (null != activities[i]) {
                    activities[i].finish()
                }
            }
            activities.clear()
        }


        @JvmStatic
        fun finishAllWithFlag(flag: Boolean) {
            val n = activities.size
            for (i in 0 until n) {
                activities[i].finish()
            }
            activities.clear()
        }
    }
}
