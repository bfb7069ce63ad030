/*
 * Looks up string resources by name in the app's own package at call time; strategy() reaches the
 * shared instance through BaseApp and throws NullPointerException before BaseApp.onCreate has run.
 */
package com.android.base.application

import android.content.Context

/**
 * The app's names, read from the string resources app_eng_name and app_name.
 */
class AppStrategy(private val context: Context) {
    /**
     * getIdentifier gives 0 for a missing name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    fun appEngName(): String = context.getString(context.resources.getIdentifier("app_eng_name", "string", context.packageName))

    fun appChiName(): String = context.getString(context.resources.getIdentifier("app_name", "string", context.packageName))
}

fun strategy(): AppStrategy = BaseApp.instance().strategy
