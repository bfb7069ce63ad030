/*
 * Drives the video, interstitial and splash ad helpers on a Robolectric activity, idling the main
 * looper to let the ad SDK answer, and checks callbacks, toasts, dialogs and the records sent to
 * the test server. Each test starts from option 0 with fixed ad timeouts and a limit of 30 for
 * repeat videos, and counters collect the video helper's show and timeout calls.
 */
package com.xy.qzkxppc

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.coohua.adsdkgroup.model.CAdData
import com.xy.qzkxppc.ad.helper.InsertAdHelper
import com.xy.qzkxppc.ad.helper.SplashAdHelper
import com.xy.qzkxppc.ad.helper.SplashAdListener
import com.xy.qzkxppc.ad.helper.VideoAdHelper
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.module.ad.listener.RewardListener
import com.xy.qzkxppc.remote.model.VmConf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdHelperTest : AppTest() {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity
    /**
     * Each entry is one onReward call's four arguments in order.
     */
    private val rewards = mutableListOf<List<Any?>>()
    private var shows = 0
    private var timeouts = 0

    @Before
    fun setUp() {
        // Options and ad config are process-wide, so every test sets them afresh.
        App.configRemb().putOption(0).save()
        VmConf.CONF.adTimeout = 5
        VmConf.CONF.adShowTimeout = 5
        VmConf.CONF.scanVideoLimit = 30
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * A fresh helper per call; the reward check below shows 7 coming back as adid "7" and "task"
     * as hid.
     */
    private fun video() = VideoAdHelper.create(activity, "task", 3, object : RewardListener {
        override fun onReward(ecpm: Int, adid: String?, sdkKey: String?, hid: String) {
            rewards += listOf(ecpm, adid, sdkKey, hid)
        }
    }, 7).setShowListener { shows++ }.setTimeoutListener { timeouts++ }

    @Test
    fun videoRewardsAndLogsThenCoolsDown() {
        // The server lives for the whole class, so only the records after this count are checked.
        val logsBefore = server.logs().size
        video().showVideo("加载中", null)
        assertEquals("加载中", ShadowToast.getTextOfLatestToast())
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)

        looper.idle() // the ad's answer: loading closes, the video shows
        assertFalse(loading.isShowing)
        assertEquals(1, shows)
        looper.idleFor(Duration.ofMillis(100)) // reward, then close
        assertEquals(listOf(listOf(10, "7", "adsdkgroup-stub", "task")), rewards)
        // Records arrive from io threads, so the looper is idled until both are in.
        assertTrue(idleUntil { server.logs().size >= logsBefore + 2 })
        val logs = server.logs().drop(logsBefore)
        // The two records share one type and carry two different event codes.
        assertEquals(setOf(5, 6), logs.map { it["event"].asInt }.toSet())
        assertTrue(logs.all { it["type"].asInt == 4 })

        // within scanVideoLimit (wall-clock seconds) of the rewarded close: seconds left, no load
        video().showVideo("加载中", null)
        val left = Regex("不能频繁观看视频，请于(\\d+)秒后重试").matchEntire(ShadowToast.getTextOfLatestToast())
        // A range rather than 30, because wall-clock time passes between the close and this call.
        assertTrue(left!!.groupValues[1].toInt() in 25..30)
        // The cooldown reports through the timeout listener and opens no new loading dialog.
        assertEquals(1, timeouts)
        assertTrue(ShadowDialog.getLatestDialog() === loading)
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(1, shows)
    }

    @Test
    fun videoTimeoutDropsLateAd() {
        VmConf.CONF.scanVideoLimit = 0 // no cooldown from an earlier test's rewarded close
        var failed = false
        val helper = video().setFailCallback { failed = true }
        helper.showVideo("加载中", null)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // The stand-in answers at the next looper turn, ahead of any timeout: fire it first
        helper.loadTimeoutTask.run()
        // The timeout closes loading and counts once; the ad answering afterwards must not show,
        // reward or fail.
        assertFalse(loading.isShowing)
        assertEquals(1, timeouts)
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(0, shows)
        assertTrue(rewards.isEmpty())
        assertFalse(failed)
        assertEquals(1, timeouts)

        // the same helper loads again: the new ad shows and its loading closes
        helper.showVideo("加载中", null)
        val again = ShadowDialog.getLatestDialog()
        looper.idle()
        assertFalse(again.isShowing)
        assertEquals(1, shows)
    }

    @Test
    fun blockedShowsNoAds() {
        // With option 16 saved, no helper calls back and nothing shows, and the splash finishes
        // exactly once at once, before the looper runs.
        App.configRemb().putOption(16).save()
        var called = false
        video().setFailCallback { called = true }.showVideo("加载中") { called = true }
        InsertAdHelper.create(activity, "p", 0, 1, 0, 0)
            .setAdCallback { called = true }.setFailCallback { called = true }.load()
        var finished = 0
        SplashAdHelper.create(activity, "s", 1, FrameLayout(activity), 0, object : SplashAdListener {
            override fun onFinish() { finished++ }
            override fun onClick() { called = true }
        }).setSuccessCallback { called = true }.load()
        assertEquals(1, finished)
        looper.idleFor(Duration.ofSeconds(10))
        assertFalse(called)
        assertEquals(0, shows + timeouts)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(1, finished)
    }

    @Test
    fun interstitialShowsAndReportsClose() {
        var ad: CAdData<*>? = null
        var closed: Boolean? = null
        // The second number becomes requestPosId, as asserted below.
        InsertAdHelper.create(activity, "p", 2, 5, 0, 0)
            .setAdCallback { ad = it }.setCloseCallback { closed = it }.load()
        looper.idle()
        // default screen 320 dp wide: 320 - 60 by 3/2 of that
        assertEquals(260, ad!!.config.adWidth)
        assertEquals(390, ad!!.config.adHeight)
        assertEquals(5, ad!!.config.requestPosId)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(closed)
        // Dismissing the interstitial's dialog reports true to the close callback after a looper
        // turn.
        dialog.dismiss()
        looper.idle()
        assertEquals(true, closed)
    }

    @Test
    fun splashRendersThenFinishes() {
        val container = FrameLayout(activity)
        var finished = 0
        var clicks = 0
        var failed = false
        SplashAdHelper.create(activity, "s", 1, container, 0, object : SplashAdListener {
            override fun onFinish() { finished++ }
            override fun onClick() { clicks++ }
        }).setFailCallback { failed = true }.load()
        // Rendering adds one clickable child; a click counts without finishing, and 100 ms later
        // the splash finishes and removes that child.
        looper.idle()
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        assertEquals(1, clicks)
        assertEquals(0, finished)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(1, finished)
        assertEquals(0, container.childCount)
        assertFalse(failed)
    }
}
