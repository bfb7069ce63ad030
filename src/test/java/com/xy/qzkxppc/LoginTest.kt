/*
 * Tests LoginActivity's WeChat login through Robolectric: WeChat's answers are injected by calling
 * WXEntryActivity.onResp, and results are read from toasts, view visibility, the next started
 * activity and the test server's records. Each test saves option 0 and empties the clipboard, and
 * every screen built is destroyed afterwards.
 */
package com.xy.qzkxppc

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.android.base.helper.ClipboardHelper
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.xy.qzkxppc.about_cocos.pager.login.LoginActivity
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.wxapi.WXEntryActivity
import com.xy.qzkxppc.wxapi.WxAuthManager
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private val built = mutableListOf<ActivityController<LoginActivity>>()

    @Before
    fun reset() {
        App.configRemb().putOption(0).save()
        ClipboardHelper.clear()
    }

    // Destroying detaches each screen's handler from WXEntryActivity (a static list).
    @After
    fun destroy() = built.forEach { it.destroy() }

    private fun open(canGoBack: Boolean): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
        return Robolectric.buildActivity(LoginActivity::class.java, intent.putExtra("canGoBack", canGoBack))
            .also { built += it }.setup().get()
    }

    /** Hands WeChat's answer to WXEntryActivity, which passes it to its handlers. */
    private fun answer(err: Int, state: String = WxAuthManager.STATE, code: String = "wx-user") {
        // The defaults build a successful answer whose state matches the request.
        val resp = SendAuth.Resp().also { it.errCode = err; it.state = state; it.code = code }
        // onResp is called directly on a created WXEntryActivity, which passes the answer to every
        // registered handler; idling then runs what they post.
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(resp)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Logs a code in straight through the server's HTTP endpoint and returns the created user's
     * id, used here as the inviter.
     */
    private fun serverLogin(code: String): String {
        val c = URL(server.url() + "user/login/wechat").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"code\":\"$code\"}".toByteArray()) }
        val json = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
        return json.getAsJsonObject("result").getAsJsonObject("userInfo").get("userId").asString
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun wechatAnswerLogsInBindsClipboardInviterAndOpensGame() {
        val inviter = serverLogin("wx-inviter")
        ClipboardHelper.copy(inviter)
        // Baseline, so only events from this test are searched.
        val seen = server.events().size
        val act = open(false)
        assertTrue(act.findViewById<CheckBox>(R.id.cb_Login_Agree).isChecked)
        // LoginBase reads the clipboard 1 s after attach (Rx computation thread) and logs an event.
        assertTrue(idleUntil { server.events().drop(seen).any { it["key"].asString == "剪切板" } })

        answer(ErrCode.ERR_OK, code = "wx-invitee")
        assertTrue(idleUntil { act.isFinishing })
        // The user the server holds for the logged-in id must carry the same access key and have
        // the clipboard inviter as master.
        val me = server.userById(App.user().userId())
        assertEquals(me.accessKey, App.user().accessKey())
        assertEquals(inviter, me.master)
        // The clipboard is emptied once the inviter is bound.
        assertEquals("", ClipboardHelper.read())
        assertEquals(AppActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun uncheckedAbsentWechatForeignStateCancelAndError() {
        val act = open(false)
        val box = act.findViewById<CheckBox>(R.id.cb_Login_Agree)
        val login = act.findViewById<View>(R.id.tv_Login_WeChatLogin)
        val loading = act.findViewById<View>(R.id.ll_Login_Loading_Container)
        // Tapping the agreement text toggles the box, which starts checked.
        act.findViewById<View>(R.id.tv_Login_Agree).performClick()
        assertFalse(box.isChecked)
        login.performClick()
        assertEquals("请阅读并勾选同意《用户协议》和《隐私政策》~", toast())

        box.isChecked = true
        val shown = ShadowToast.shownToastCount()
        login.performClick()
        login.performClick() // not blocked: the first attempt cleared the waiting flag
        assertEquals(shown + 2, ShadowToast.shownToastCount())
        // Without the WeChat package, each click toasts that WeChat is missing.
        assertEquals("未安装微信", toast())

        // Installing a package under WeChat's name makes it count as present, so the click starts
        // a login and shows loading.
        shadowOf(act.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.tencent.mm"
            it.signatures = arrayOf(Signature("00"))
        })
        login.performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        // Hit count baseline: later answers must not add login requests.
        val hits = server.hits("user/login/wechat")
        // An answer with a foreign state is ignored: there is no new toast and no server login,
        // and loading stays.
        answer(ErrCode.ERR_OK, state = "other")
        assertEquals("未安装微信", toast())
        assertEquals(hits, server.hits("user/login/wechat"))
        assertEquals(View.VISIBLE, loading.visibility)
        // A cancel and a denial each toast, hide loading and leave the screen open without calling
        // the server.
        answer(ErrCode.ERR_USER_CANCEL)
        assertEquals("取消登录", toast())
        assertEquals(View.GONE, loading.visibility)

        login.performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        answer(ErrCode.ERR_AUTH_DENIED)
        assertEquals("登录失败", toast())
        assertEquals(View.GONE, loading.visibility)
        assertEquals(hits, server.hits("user/login/wechat"))
        assertFalse(act.isFinishing)
    }

    @Test
    fun hiddenWechatLoginToastsFailureAlsoAfterAgreementPopup() {
        // Option 32 hides the WeChat button; the icon then triggers the login path.
        App.configRemb().putOption(32).save()
        val act = open(false)
        assertEquals(View.GONE, act.findViewById<View>(R.id.tv_Login_WeChatLogin).visibility)
        val box = act.findViewById<CheckBox>(R.id.cb_Login_Agree)
        val icon = act.findViewById<View>(R.id.iv_Login_Icon)
        box.isChecked = false
        // With the box unchecked the agreement popup shows first; confirming checks the box and
        // carries on to the failure toast.
        icon.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(box.isChecked)
        assertEquals("登录失败", toast())

        ShadowToast.reset()
        // Now checked, the icon toasts failure again.
        icon.performClick()
        assertEquals("登录失败", toast())
    }

    @Test
    fun backNeedsTwoPressesUnlessItCanGoBack() {
        // Opened without canGoBack, the first back press only toasts; the second finishes this
        // screen and the other one too.
        val entry = open(false)
        val other = open(true)
        entry.onBackPressed()
        assertEquals("再按一次返回退出应用", toast())
        assertFalse(entry.isFinishing)
        entry.onBackPressed()
        assertTrue(entry.isFinishing && other.isFinishing)

        // With canGoBack, one press finishes the screen.
        val third = open(true)
        third.onBackPressed()
        assertTrue(third.isFinishing)
    }
}
