/*
 * Robolectric tests of the SplashActivity start-up path: welcome popup, permission request,
 * registration and the choice of next screen. Each test launches the splash, answers its
 * permission request by hand, then reads the started intents, the Pref counters and the server's
 * hit counts. Hit counts are compared with a baseline read before launch.
 */
package com.xy.qzkxppc

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.android.base.helper.Pref
import com.xy.qzkxppc.about_cocos.pager.SplashActivity
import com.xy.qzkxppc.about_cocos.pager.login.LoginActivity
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.remote.model.UserInfo
import com.xy.qzkxppc.utils.FirstOpenHelper
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupTest : AppTest() {
    /**
     * The tests grant or deny this pair at app level as well, so a later permission check agrees
     * with the result passed in.
     */
    private val perms = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Before
    fun resetState() {
        // Local and server option both start at 0, so a test that sets the server value can see it
        // copied over.
        App.configRemb().putOption(0).save()
        server.config["option"] = "0"
    }

    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** Waits for the permission request and answers it, granted or denied. */
    private fun answerPermissions(a: SplashActivity, grant: Boolean) {
        assertTrue("permission asked", idleUntil { shadowOf(a).lastRequestedPermission != null })
        val req = shadowOf(a).lastRequestedPermission
        val app = RuntimeEnvironment.getApplication() as Application
        if (grant) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The shadow only records the request, so the result is delivered by calling the callback
        // directly, with one answer for every permission asked.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { result })
    }

    /** The started activity of the given class (the permission request is a started activity too). */
    private fun started(a: SplashActivity, cls: Class<*>): Intent? =
        generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    private fun loginUser(userId: String, key: String) {
        // The server-down test passes an empty key here and the splash then calls user/register.
        App.user().updateUserInfo(UserInfo().also { it.userId = userId; it.accessKey = key }).save()
    }

    @Test
    fun freshInstallAgreesRegistersAndOpensLogin() {
        // The server's option 24 should end up in both the local config and Pref.
        server.config["option"] = "24"
        val registers = server.hits("user/register")
        val a = launch()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue("welcome popup", popup != null && popup.isShowing)
        popup.findViewById<android.view.View>(R.id.tv_agree).performClick()
        assertFalse(popup.isShowing)
        assertFalse(FirstOpenHelper.isFirstOpen())
        answerPermissions(a, true)

        assertTrue(idleUntil { a.isFinishing })
        val next = started(a, LoginActivity::class.java)
        // Default true, so a missing extra also fails.
        assertFalse(next!!.getBooleanExtra("canGoBack", true))
        assertNotNull("access key of a server user", server.userByKey(App.user().accessKey()))
        assertEquals(registers + 1, server.hits("user/register"))
        assertEquals(1, Pref.getInt("open_times"))
        assertEquals(1, Pref.getInt("showSplashTimes"))
        assertEquals(24, App.configRemb().option())
        assertEquals(24, Pref.getInt("option"))
        assertTrue(Pref.getBoolean("privacy_agreed", false))

        // A later launch skips the popup, keeps the key and counts again.
        val key = App.user().accessKey()
        val b = launch()
        // The latest dialog is still the first launch's dismissed popup, so this fails if the
        // second launch shows one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        answerPermissions(b, true)
        assertTrue(idleUntil { b.isFinishing })
        assertNotNull(started(b, LoginActivity::class.java))
        assertEquals(key, App.user().accessKey())
        assertEquals(registers + 1, server.hits("user/register"))
        assertEquals(2, Pref.getInt("open_times"))
        assertEquals(2, Pref.getInt("showSplashTimes"))
    }

    @Test
    fun loggedInUserOpensGameEvenWhenPermissionsRefused() {
        // With first open cleared and a stored key, no popup appears and even refused permissions
        // lead to the game activity.
        FirstOpenHelper.setFirstOpen(false)
        loginUser("100001", "key-100001")
        val a = launch()
        assertNull(ShadowDialog.getLatestDialog())
        answerPermissions(a, false)
        assertTrue(idleUntil { a.isFinishing })
        assertNotNull(started(a, AppActivity::class.java))
    }

    @Test
    fun serverDownRetriesRegisterOnceAndClearsLogin() {
        FirstOpenHelper.setFirstOpen(false)
        loginUser("100001", "")
        server.failAll = true
        val before = server.hits("user/register")
        val a = launch()
        answerPermissions(a, true)
        // Register is tried twice before the login is dropped and the user becomes anonymous.
        assertTrue(idleUntil { server.hits("user/register") - before == 2 && App.isAnonymous() })
        // No further retries and no crash once time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Lets work on other threads post back to the main looper before the last idle, so a late
        // retry would be counted.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, server.hits("user/register") - before)
        assertEquals("", App.user().accessKey())
        assertFalse(a.isFinishing)
        assertNull(started(a, LoginActivity::class.java))
    }

    @Test
    fun refusingWelcomePopupFinishesSplash() {
        val a = launch()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_refuse).performClick()
        // Refusing finishes the splash at once, keeps first open set and asks for no permission.
        assertTrue(a.isFinishing)
        assertTrue(FirstOpenHelper.isFirstOpen())
        assertNull(shadowOf(a).lastRequestedPermission)
    }
}
