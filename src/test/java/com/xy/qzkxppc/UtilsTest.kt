/*
 * Robolectric tests of small helpers: reward toast text and red spans, channel lookup from
 * manifest meta-data, the cached user agent, the QQ group link, crash reporting, click throttling,
 * countdown, the first-open flag and the activity stack. Crash reports land in ShadowCrashReport,
 * which replaces CrashReport through the @Config shadow list. The time-based helpers run on a
 * TestScheduler that moves only when the test advances it.
 */
package com.xy.qzkxppc

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.android.base.application.BaseApp
import com.android.base.helper.ClipboardHelper
import com.android.base.helper.Pref
import com.tencent.bugly.crashreport.CrashReport
import com.xy.qzkxppc.about_cocos.pager.AboutActivity
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.utils.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Records what reaches Bugly. */
@Implements(CrashReport::class)
class ShadowCrashReport {
    companion object {
        val posted = mutableListOf<Throwable?>()

        @Implementation @JvmStatic
        fun postCatchedException(e: Throwable?) { posted += e }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCrashReport::class])
class UtilsTest : AppTest() {
    private val app get() = BaseApp.instance()
    private val main get() = shadowOf(Looper.getMainLooper())

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Flattens each foreground-color span into start, end and color, so one span reads as three
     * list items.
     */
    private fun red(view: TextView?): List<Any> {
        val s = view!!.text as Spanned
        return s.getSpans(0, s.length, ForegroundColorSpan::class.java)
            .flatMap { listOf(s.getSpanStart(it), s.getSpanEnd(it), it.foregroundColor) }
    }

    @Test
    fun rewardToastShowsAmountsInRed() {
        val red = 0xFFFF4739.toInt()
        // Type 1 shows the amount in hundredths with two decimals, 150 as 1.50, and the total with
        // trailing zeros dropped, 300 as 3; each red span covers the number and the character
        // after it, so 1.50 at index 4 spans 4 to 9.
        RewardToastHelper.showRewardToast(1, 150, 300)
        var v = ShadowToast.getLatestToast().view!!
        assertEquals("恭喜获得1.50元", v.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf(4, 9, red), red(v.findViewById(R.id.title)))
        assertEquals("已累计获得3元", v.findViewById<TextView>(R.id.tips).text.toString())
        assertEquals(listOf(5, 7, red), red(v.findViewById(R.id.tips)))
        // Type 2 shows a plain count, 3 at index 4 spanning 4 to 6, and the same total format, 150
        // as 1.5.
        RewardToastHelper.showRewardToast(2, 3, 150)
        v = ShadowToast.getLatestToast().view!!
        assertEquals("成功合成3次2048", v.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf(4, 6, red), red(v.findViewById(R.id.title)))
        assertEquals("已累计获得1.5元", v.findViewById<TextView>(R.id.tips).text.toString())
        assertEquals(listOf(5, 9, red), red(v.findViewById(R.id.tips)))
    }

    @Test
    fun channelFallsBackAndKeepsTheFirst() {
        // App.onCreate already read the manifest channel
        assertEquals("local", Pref.getString("beforeUpdateMarket"))
        // Editing the package's meta-data in place changes what ChannelUtils reads on its next
        // call.
        val meta = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        // A blank CHANNEL falls through to TURBO_CHANNEL; the two update-market values keep the
        // first channel while channel follows the current one.
        meta.putString("CHANNEL", " ")
        meta.putString("TURBO_CHANNEL", "kw")
        assertEquals("kw", ChannelUtils.getChannel(app))
        assertEquals("local", Pref.getString("beforeUpdateMarket"))
        assertEquals("local", Pref.getString("configBeforeUpdateMarket"))
        assertEquals("kw", Pref.getString("channel"))
        // Each step removes the source that answered, so the next is used: an int CHANNEL_A comes
        // back as text, then CHANNEL_G, then a fixed name.
        meta.remove("TURBO_CHANNEL")
        meta.putInt("CHANNEL_A", 7)
        assertEquals("7", ChannelUtils.getChannel(app))
        meta.remove("CHANNEL_A")
        meta.putString("CHANNEL_G", "g")
        assertEquals("g", ChannelUtils.getChannel(app))
        meta.remove("CHANNEL_G")
        assertEquals("ALIYUN_MAN_CHANNEL", ChannelUtils.getChannel(app))
    }

    @Test
    fun userAgentFromBothThreadsAndOnlyInOwnPackage() {
        UserAgentHelper::class.java.getDeclaredField("userAgent").apply { isAccessible = true }.set(UserAgentHelper, null)
        val bg = { var r: String? = null; thread { r = UserAgentHelper.getUserAgent() }.join(); r }
        assertTrue(bg().isNullOrEmpty())
        // A background caller gets nothing until the main looper has run; after that both threads
        // see one value.
        main.idle()
        val agent = bg()
        assertFalse(agent.isNullOrEmpty())
        assertEquals(agent, UserAgentHelper.getUserAgent())
        // Another package name gives an empty agent; finally restores the name even when the check
        // fails.
        app.applicationInfo.packageName = "com.other"
        try {
            assertEquals("", UserAgentHelper.getUserAgent())
        } finally {
            app.applicationInfo.packageName = app.packageName
        }
    }

    @Test
    fun qqGroupOpensQqOrCopiesNumber() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(QqGroupHelper.joinQqGroup(activity, "K1"))
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("%26k%3DK1"))
        // From here startActivity fails when nothing resolves the intent, so the join returns
        // false.
        shadowOf(app).checkActivities(true)
        assertFalse(QqGroupHelper.joinQqGroup(activity, "K1"))
        // With an empty key and a group number in VmConf, the number goes to the clipboard with a
        // toast.
        VmConf.CONF.qq = "123456"
        assertFalse(QqGroupHelper.joinQqGroup(activity, ""))
        assertEquals("123456", ClipboardHelper.read())
        assertEquals("已复制QQ群号", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun crashReportsOnlyInBackground() {
        ShadowCrashReport.posted.clear()
        val e = Exception("x")
        AppStatus.isForeground = true
        CrashUtils.reportException(e)
        assertTrue(ShadowCrashReport.posted.isEmpty())
        AppStatus.isForeground = false
        CrashUtils.reportException(e)
        assertEquals(listOf(e), ShadowCrashReport.posted)
    }

    @Test
    fun throttleAndCountdownFollowTheClock() {
        val clock = TestScheduler()
        // tick advances the scheduler, then runs what was posted to the main looper.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val tick = { ms: Long -> clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS); main.idle() }
        var clicks = 0
        val throttle = ClickThrottle()
        val click = { throttle.handleClick(object : ClickThrottle.OnClickCallback { override fun onClick() { clicks++ } }) }
        // Clicks at 0, 500, 1100 and 2100 ms: only the first and last run, so blocked clicks
        // restart a window longer than 600 ms and at most 1000 ms.
        click(); tick(500); click()
        assertEquals(1, clicks)
        tick(600); click() // the blocked click restarted the window
        assertEquals(1, clicks)
        tick(1000); click()
        assertEquals(2, clicks)

        val seen = mutableListOf<Any>()
        CountdownHelper.create().startCountdown(3, object : CountdownHelper.CountdownCallback<Long> {
            override fun onNext(value: Long) { seen += value }
            override fun onError() { seen += "error" }
            override fun onComplete() { seen += "done" }
        })
        // 3 arrives at once; the next 3000 ms bring 2, 1, 0 and completion.
        tick(0)
        assertEquals(listOf<Any>(3L), seen)
        tick(3000)
        assertEquals(listOf<Any>(3L, 2L, 1L, 0L, "done"), seen)
    }

    @Test
    fun smallRules() {
        assertTrue(FirstOpenHelper.isFirstOpen())
        FirstOpenHelper.setFirstOpen(false)
        assertFalse(FirstOpenHelper.isFirstOpen())
        assertFalse(RegexUtils.containsDigit("abc"))
        assertTrue(RegexUtils.containsDigit("a1"))
    }

    @Test
    fun finishAllFinishesPushedActivities() {
        // Empties the stack first so only the two activities created here are in it.
        ActivityStack.finishAllActivities()
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val b = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        ActivityStack.finishAllActivities()
        assertTrue(a.isFinishing && b.isFinishing)
    }
}
