/*
 * Robolectric tests that open the app's popups on a plain Activity and read the shown dialogs back
 * through ShadowDialog. The invite tests log two users in through ApiService, type a code into the
 * invite popup, then check the dialogs, the callback, Pref and what the server recorded. The level
 * and upgrade tests open a popup with fixed values and check its text, its progress bar and which
 * callback fires. Every lookup goes to the newest dialog, so once a step opens a second popup,
 * dialog() and click() act on that one.
 */
package com.xy.qzkxppc

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.base.common.ClickCallback
import com.android.base.common.ValueCallback
import com.android.base.helper.Pref
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.net.service.ApiService
import com.xy.qzkxppc.popup.PopupDialogs
import com.xy.qzkxppc.popup.UpgradeCallbackArgs
import com.xy.qzkxppc.remote.model.VmAccount
import com.xy.qzkxppc.views.view.ShapeProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PopupTest : AppTest() {

    private lateinit var activity: Activity

    @Before
    fun host() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Cleared so that the later check for 1 passes only if this run's bind wrote it; a missing
        // key reads as the -1 default.
        Pref.edit().remove("invite_amount").commit()
    }

    private fun login(code: String): VmAccount {
        var account: VmAccount? = null
        // The result is caught in the subscriber and waited for below, and an error is rethrown
        // rather than leaving account null.
        ApiService.loginWechat(code).subscribe({ account = it }, { throw it })
        assertTrue(idleUntil { account != null })
        return account!!
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * performClick returns true only when a click listener is set, so this also fails on a button
     * that was never wired.
     */
    private fun click(id: Int) = assertTrue(dialog().findViewById<View>(id).performClick())

    @Test
    fun inviteThenConfirmBindsOnServer() {
        val inviter = login("wx-inviter").userInfo()
        val me = login("wx-invitee").userInfo()
        // The invitee becomes the current user, and the inviter's user id is the invite code typed
        // below.
        App.user().updateUserInfo(me).save()
        var called = 0
        val invite = PopupDialogs.showInvitePopup(activity, ClickCallback { called++ })
        val inviteDialog = dialog()
        dialog().findViewById<EditText>(R.id.edit_invite_code).setText(inviter.userId)
        click(R.id.btn_submit)
        // A known code replaces the invite popup with a confirmation dialog showing the inviter's
        // nickname.
        assertTrue(idleUntil { dialog() !== inviteDialog })
        assertEquals(inviter.nickname, dialog().findViewById<TextView>(R.id.txt_name).text.toString())
        val bindDialog = dialog()
        click(R.id.btn_confirm)
        // Confirming binds on the server, fires the callback once, sets invite_amount to 1 and
        // closes both dialogs.
        assertTrue(idleUntil { called == 1 })
        assertEquals(inviter.userId, server.userById(me.userId).master)
        assertEquals(1, Pref.getInt("invite_amount", -1))
        assertFalse(invite.isShowing())
        assertFalse(bindDialog.isShowing)
        assertEquals("绑定邀请人成功~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun inviteRejectsEmptyNoDigitAndUnknownCodes() {
        var called = 0
        PopupDialogs.showInvitePopup(activity, ClickCallback { called++ })
        val inviteDialog = dialog()
        val code = dialog().findViewById<EditText>(R.id.edit_invite_code)
        val submit = dialog().findViewById<View>(R.id.btn_submit)
        // Any text enables submit; only an empty field disables it.
        code.setText("7")
        assertTrue(submit.isEnabled)
        code.setText("")
        assertFalse(submit.isEnabled)

        // Baseline of lookups: a code without a digit is refused locally with a toast and never
        // reaches user/master, while all-digit code that no user has costs exactly one lookup and
        // shows a different toast, leaving the popup open.
        val lookups = server.hits("user/master")
        code.setText("abc")
        click(R.id.btn_submit)
        assertEquals("请输入有效的验证码~", ShadowToast.getTextOfLatestToast())
        assertEquals(lookups, server.hits("user/master"))

        code.setText("987654321")
        click(R.id.btn_submit)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "请输入有效的邀请码~" })
        assertEquals(lookups + 1, server.hits("user/master"))
        assertSame(inviteDialog, dialog())
        assertTrue(inviteDialog.isShowing)
        assertEquals(0, called)
    }

    private fun level(level: Int, progress: Int, curExpe: Int): Pair<String, ShapeProgressBar> {
        PopupDialogs.showUserLevelPopup(activity, level, 0, progress, curExpe, 0)
        val bar = dialog().findViewById<ShapeProgressBar>(R.id.level_progress)
        assertEquals(100, bar.maxProgress)
        return dialog().findViewById<TextView>(R.id.tv_progress).text.toString() to bar
    }

    @Test
    fun levelPopupTextOnBothSidesOf28() {
        // The bar is progress / 100 truncated, 4567 giving 45 and 2500 giving 25. At level 30 the
        // text is that ratio with two decimals, at level 10 a count pair; the test name puts the
        // switch at 28, which is not itself checked.
        val (high, highBar) = level(30, 4567, 0)
        assertEquals("45.67%", high)
        assertEquals(45, highBar.progress)
        val (low, lowBar) = level(10, 2500, 300)
        assertEquals("100/400", low)
        assertEquals(25, lowBar.progress)
    }

    @Test
    fun upgradeConfirmThenCancelIgnoredAndCancelFirstCallsNo() {
        val args = mutableListOf<UpgradeCallbackArgs>()
        var no = 0
        PopupDialogs.showUpgradePopup(activity, "修复问题", "1.2.0",
            ValueCallback { args.add(it) }, ClickCallback { no++ })
        val first = dialog()
        assertEquals("1.2.0", first.findViewById<TextView>(R.id.tv_version).text.toString())
        // Confirm hands the caller the popup's own progress bar, its confirm button and the
        // still-open popup.
        click(R.id.btn_confirm)
        assertEquals(1, args.size)
        assertSame(first.findViewById<View>(R.id.progress_bar), args[0].progressBar)
        assertSame(first.findViewById<View>(R.id.btn_confirm), args[0].button)
        assertTrue(args[0].popup.isShowing())
        // After confirm, cancel and close neither call the refusal callback nor dismiss the popup.
        first.findViewById<View>(R.id.btn_cancel).performClick()
        first.findViewById<View>(R.id.close_btn).performClick()
        assertEquals(0, no)
        assertTrue(first.isShowing)

        PopupDialogs.showUpgradePopup(activity, "", "1.2.1",
            ValueCallback { args.add(it) }, ClickCallback { no++ })
        val second = dialog()
        // Cancel on a fresh popup calls the refusal callback once, dismisses it and never calls
        // the confirm callback.
        click(R.id.btn_cancel)
        assertEquals(1, no)
        assertFalse(second.isShowing)
        assertEquals(1, args.size)
    }
}
