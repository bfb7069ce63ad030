/*
 * Walks a fresh install from SplashActivity through the welcome popup and the permission request
 * to the next screen, printing each screen and popup, then repeats the launch with a saved user
 * id. It asserts with check, so a missing popup, request or next screen stops the run with a
 * message.
 */
package com.xy.qzkxppc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.xy.qzkxppc.about_cocos.pager.SplashActivity
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.remote.model.UserInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (not part of `mvn -B test`: surefire runs only *Test classes):
 * the stub server on a free port (AppTest), SplashActivity under Robolectric, agree, grant,
 * and print each screen and popup reached; then a logged-in launch to the game.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchExample : AppTest() {

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        println("screen: ${cls.simpleName}")
        // Only a dialog still showing is printed; the welcome one is told apart by its agree
        // button.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("popup: " + if (it.findViewById<View>(R.id.tv_agree) != null) "welcome" else it.javaClass.simpleName)
        }
        return a
    }

    /** Answers the splash's permission request with "granted", then opens the screen it starts. */
    private fun grantAndFollow(splash: SplashActivity) {
        check(idleUntil { shadowOf(splash).lastRequestedPermission != null }) { "no permission request" }
        val req = shadowOf(splash).lastRequestedPermission
        println("popup: permissions ${req.requestedPermissions.joinToString()}")
        // Permissions are granted on the application shadow, and the result callback is then
        // invoked directly with all of them granted.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*req.requestedPermissions)
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        check(idleUntil { splash.isFinishing }) { "splash did not move on" }
        // Started intents are popped in order, skipping ones without a component; if none is left
        // the sequence ends and first throws.
        val next = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component != null }
        @Suppress("UNCHECKED_CAST")
        open(Class.forName(next.component!!.className) as Class<Activity>, next)
    }

    @Test
    fun launch() {
        println("server: ${server.url()}")
        val splash = open(SplashActivity::class.java)
        val welcome = ShadowDialog.getLatestDialog()
        check(welcome?.findViewById<View>(R.id.tv_agree) != null) { "no welcome popup" }
        println("agree")
        welcome.findViewById<View>(R.id.tv_agree).performClick()
        grantAndFollow(splash)
        println("access key: ${App.user().accessKey()}")

        println("-- launch again as a logged-in user")
        // A saved user id makes the second launch a logged-in one; that launch is not checked for
        // a welcome popup.
        App.user().updateUserInfo(UserInfo().also { it.userId = "100001" }).save()
        grantAndFollow(open(SplashActivity::class.java))
    }
}
