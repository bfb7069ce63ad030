/*
 * Tests MineActivity against the test server: a user is logged in through ApiService, the screen
 * is started from the game activity as in the app, and each test waits for the resume fetch before
 * reading views, dialogs, prefs, files and server state. Option 0 is saved before every test.
 */
package com.xy.qzkxppc

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.base.helper.Pref
import com.android.base.helper.download.DownloadPaths
import com.xy.qzkxppc.about_cocos.pager.AboutActivity
import com.xy.qzkxppc.about_cocos.pager.MineActivity
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.net.service.ApiService
import com.xy.qzkxppc.remote.model.VmAccessKey
import com.xy.qzkxppc.remote.model.VmAccount
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.bridge.Plugin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest : AppTest() {

    @Before
    fun noOptions() = App.configRemb().putOption(0).save()

    /**
     * Logs in with a code, waits for the account, saves its user info and returns the access key
     * that the tests use to find the server record.
     */
    private fun login(code: String): String {
        var acc: VmAccount? = null
        ApiService.loginWechat(code).subscribe { acc = it }
        idleUntil { acc != null }
        App.user().updateUserInfo(acc!!.userInfo()).save()
        return App.user().accessKey()
    }

    /** Opened by the game as it does, then left until the resume fetch has answered. */
    private fun mine(showProgress: Int): MineActivity {
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // MineActivity is launched through its start method, so the intent carries the same extras
        // as one started from the game.
        MineActivity.start(game, 5, showProgress, 3000, 20, -1)
        val a = Robolectric.buildActivity(MineActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // The refresh spinner stopping marks the resume fetch as answered.
        assertTrue(idleUntil { !a.findViewById<SwipeRefreshLayout>(R.id.v_swipe_refresh).isRefreshing })
        return a
    }

    private fun MineActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MineActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsServerAccountAndPullToRefreshShowsItsChange() {
        val u = server.userByKey(login("mine-e2e"))
        val a = mine(1)
        assertEquals(u.nickname, a.text(R.id.tv_nickname))
        assertEquals("ID:${u.userId}", a.text(R.id.tv_id))
        assertTrue(a.shown(R.id.level_textView) && a.shown(R.id.btn_share))
        assertEquals("5级", a.text(R.id.level_textView))
        a.findViewById<View>(R.id.level_textView).performClick()
        // Tapping the level opens a dialog holding the level progress view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.level_progress))

        // Changing the server record shows whether a refresh really fetches again.
        u.nickname = "新昵称"
        val srl = a.findViewById<SwipeRefreshLayout>(R.id.v_swipe_refresh)
        // No swipe gesture is simulated, so the private listener is read by reflection and called
        // directly.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleUntil { a.text(R.id.tv_nickname) == "新昵称" && !srl.isRefreshing })
    }

    @Test
    fun guestShowsGuestLabelAndNoLevel() {
        var key: VmAccessKey? = null
        ApiService.register().subscribe { key = it }
        idleUntil { key != null }
        // With only an access key and no user info, the screen shows the guest label and hides the
        // level.
        App.user().setAccessKey(key!!.accessKey()).save()
        val a = mine(1)
        assertEquals("游客", a.text(R.id.tv_nickname))
        assertTrue(!a.shown(R.id.level_textView))
    }

    @Test
    fun levelAndInviteEntryHiddenByArgumentAndOption() {
        login("mine-hidden")
        App.configRemb().putOption(8).save()
        val a = mine(0)
        // With option 8 and showProgress 0 together, the level, share and tv_chard_num views are
        // all hidden.
        assertTrue(!a.shown(R.id.level_textView) && !a.shown(R.id.btn_share) && !a.shown(R.id.tv_chard_num))
    }

    @Test
    fun cancelAccountRemovesUserLogsOutAndFinishesAll() {
        val key = login("mine-cancel")
        val a = mine(1)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // Confirming the logout dialog must remove the user on the server, log out and finish
        // every open screen.
        a.findViewById<View>(R.id.tv_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(idleUntil { server.userByKey(key) == null && a.isFinishing })
        assertTrue(App.isAnonymous() && about.isFinishing && game.isFinishing)
    }

    @Test
    fun newerVersionShowsDotAndInstallsAndClearCacheRemovesItElseToastsLatest() {
        login("mine-update")
        // A server versionCode of 2 counts as newer and shows the red dot.
        server.version["versionCode"] = 2
        val a = mine(1)
        assertTrue(idleUntil { a.shown(R.id.siv_version_red_dot) })
        a.findViewById<View>(R.id.v_sv_update).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming the update downloads the apk, then starts a view intent for the installer
        // with the apk MIME type.
        assertTrue(idleUntil { shadowOf(a).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        val install = shadowOf(a).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("/upgrade.apk"))
        val apk = File(File(Environment.getExternalStorageDirectory(), DownloadPaths.DOWNLOAD_DIR), "upgrade.apk")
        // The saved file matches the server's bytes, and clearing the cache deletes it.
        assertArrayEquals(server.apk, apk.readBytes())
        a.findViewById<View>(R.id.siv_clear_cache).performClick()
        assertTrue(idleUntil { !apk.exists() })

        server.version["versionCode"] = 1
        val b = mine(1)
        b.findViewById<View>(R.id.v_sv_update).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本~" })
        // With versionCode 1, the update tap toasts that the app is current, shows no dot and
        // opens no dialog for this screen.
        assertTrue(!b.shown(R.id.siv_version_red_dot) && ShadowDialog.getLatestDialog().ownerActivity != b)
    }

    @Test
    fun switchesStartFromPrefAndSaveAndReachPlugin() {
        val keys = listOf("background_music", "sound_effect", "bullet_screen", "shark", "personal_recommend_push")
        val start = listOf(false, true, false, true, false)
        // Prefs start at mixed values and Plugin is set to the same first four, so each flip is
        // seen in both places.
        keys.forEachIndexed { i, k -> Pref.edit().putBoolean(k, start[i]).apply() }
        Plugin.setBackgroundMusic(false); Plugin.setSoundEffect(true); Plugin.setBulletScreen(false); Plugin.setShark(true)
        val a = mine(1)
        val ids = listOf(R.id.switchCompat0, R.id.switchCompat1, R.id.switchCompat2, R.id.switchCompat3, R.id.switchCompat4)
        val sw = ids.map { a.findViewById<Switch>(it) }
        assertEquals(start, sw.map { it.isChecked })
        sw.forEach { it.performClick() }
        val flipped = start.map { !it }
        // Using the original value as the default means a key that was never saved fails the
        // flipped comparison.
        assertEquals(flipped, keys.mapIndexed { i, k -> Pref.getBoolean(k, start[i]) })
        // The fifth switch has no Plugin getter checked; only its pref is.
        assertEquals(flipped.take(4),
            listOf(Plugin.isBackgroundMusic(), Plugin.isSoundEffect(), Plugin.isBulletScreen(), Plugin.isShark()))
    }
}
