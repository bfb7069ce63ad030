/*
 * Builds the app's modal overlay dialogs on top of OverlayPopup: invite-code entry and binding,
 * welcome and agreement consent, user level, upgrade prompts, exit and logout, login expiry, and a
 * layout placed below a view. Most show methods create a popup from a layout, apply a PopConfig,
 * and in onBind find views, fill text and wire click listeners before show(activity). The invite
 * path chains two network calls: the entry popup queries the inviter, LoginMasterObserver opens a
 * confirmation popup, and BindMasterObserver dismisses both popups once the bind succeeds.
 * Agreement text gets ClickableSpan subclasses that forward taps to an AgreementListener, and they
 * fire only because the TextView is given LinkMovementMethod.
 */
package com.xy.qzkxppc.popup

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.android.base.application.BaseApp
import com.android.base.application.strategy
import com.android.base.common.ClickCallback
import com.android.base.utils.Strings
import com.android.base.common.ValueCallback
import com.android.base.helper.Logger
import com.android.base.helper.Pref
import com.android.base.helper.SpanHelper
import com.android.base.helper.ToastHelper
import com.android.base.helper.dp2px
import com.android.base.helper.findView
import com.android.base.net.exception.ApiException
import com.bumptech.glide.Glide
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.pager.SplashActivity
import com.xy.qzkxppc.about_cocos.pager.login.LoginActivity
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.service.ApiService
import com.xy.qzkxppc.widget.popup.OverlayPopup
import com.xy.qzkxppc.remote.model.VmBindMaster
import com.xy.qzkxppc.remote.model.VmMasterInfo
import com.xy.qzkxppc.utils.RegexUtils
import com.xy.qzkxppc.utils.ActivityStack
import com.xy.qzkxppc.views.dialogfragment.model.PopConfig
import com.xy.qzkxppc.views.view.ShapeProgressBar
import io.reactivex.disposables.CompositeDisposable

object PopupDialogs {

    /**
     * 邀请码弹框
     * @param activity 弹框绑定的Activity
     * @param call 绑定邀请人成功后执行的回调
     */
    @JvmStatic
    fun showInvitePopup(activity: Activity, call: ClickCallback?): OverlayPopup {
        // The disposable container handed to onBind is passed on to the inviter lookup's observer,
        // and overlayPopup becomes the entry popup that a later successful bind dismisses.
        return OverlayPopup.create(R.layout.pop_confirm_invitation)
            .config(
                PopConfig.Builder().title("你的邀请人").build()
            )
            .gravity(0)
            .onBind { overlayPopup, view, compositeDisposable ->
                val submitBtn = view.findViewById<View>(R.id.btn_submit)
                val codeView = view.findViewById<EditText>(R.id.edit_invite_code)
                // The watcher enables and selects submit only while the field is non-empty, so an
                // empty code cannot be sent; a non-empty code without digits still reaches the
                // digit check below.
                codeView.addTextChangedListener(InviteCodeWatcher(submitBtn))
                submitBtn?.setOnClickListener {
                    // The code needs at least one digit to be sent. call may be null: it only runs
                    // after a successful bind.
                    if (RegexUtils.containsDigit(codeView.text.toString())) {
                        // 查询邀请人信息，有效时弹出绑定确认框
                        queryMasterInfo(
                            activity,
                            codeView.text.toString(),
                            overlayPopup,
                            call,
                            compositeDisposable
                        )
                    } else
                        ToastHelper.show("请输入有效的验证码~")
                }
            }.show(activity)
    }

    /**
     * 绑定邀请人确认弹框
     */
    private fun showBindMasterDialog(
        activity: Activity,
        masterInfo: VmMasterInfo,
        code: String,
        popup: OverlayPopup,
        call: ClickCallback?
    ): OverlayPopup {
        // Second step of the invite flow, opened by LoginMasterObserver after the lookup returns a
        // nickname or avatar. The parameter popup is the code entry popup, while overlayPopup
        // inside onBind is this confirmation popup; both go to requestBindCode so a successful
        // bind can close them together.
        return OverlayPopup.create(R.layout.pop_bind_master)
            .config(
                PopConfig.Builder().title("绑定邀请人").build()
            )
            .gravity(0)
            .onBind { overlayPopup, view, compositeDisposable ->
                val name = view.findViewById<TextView>(R.id.txt_name)
                val title = view.findViewById<TextView>(R.id.txt_title_desc)
                val position = view.findViewById<TextView>(R.id.txt_position)
                val icon = view.findViewById<ImageView>(R.id.imgv_icon)
                val submit = view.findViewById<TextView>(R.id.btn_confirm)
                val close: TextView? = view.findViewById(R.id.btn_cancel)
                title.text = "绑定邀请人"
                // Cancel closes only this confirmation popup and leaves the code entry popup open
                // for another try.
                close?.setOnClickListener { OverlayPopup.dismiss(overlayPopup) }
                submit?.setOnClickListener {
                    // The bind request uses this confirmation popup's disposable container, not
                    // the entry popup's one.
                    requestBindCode(call, popup, code, overlayPopup, compositeDisposable)
                }
                name.text = masterInfo.nickname()
                position.visibility = View.GONE
                // Glide.with(activity) ties the avatar load to the activity's lifecycle.
                Glide.with(activity).load(masterInfo.avatar())
                    .into(icon)
            }.show(activity)
    }

    fun showWelcomePopup(
        activity: Activity,
        listener: AgreementListener,
        onClickCall: ClickCallback
    ) {
        // The app name is formatted into the intro text once, before the popup is built.
        val name = strategy().appChiName()
        val tipText = activity.getString(R.string.first_content2, name)
        val agreementText = activity.getString(R.string.first_content3)
        // The onClose handler goes through dismissThen, which dismisses and then runs onClickCall,
        // the same callback the confirm button runs.
        OverlayPopup.create(R.layout.pop_welcome_tips)
            .config(
                PopConfig.Builder().cancelable(false)
                    .build()
            )
            .gravity(0)
            .config(PopConfig.Builder().cancelable(!AppStatus.isRestrictedChannel()).title("温馨提示").build())
            .onClose { dismissThen(onClickCall, it) }
            .onBind { overlayPopup, view, _ ->
                val block = view.findViewById<View>(R.id.bg_block)
                val agreementTxt = view.findViewById<TextView>(R.id.tv_content)
                val confirmBtn = view.findViewById<View>(R.id.tv_agree)
                val cancelBtn = view.findViewById<TextView>(R.id.tv_refuse)
                val descTxt = view.findViewById<TextView>(R.id.tv_content_desc)
                descTxt.text = tipText
                val disagreeText = BaseApp.instance().getString(R.string.pop_common_dis_agree)
                // The refuse label is underlined across its whole length, for example the range 0
                // to 4 for a four-character label.
                cancelBtn.text = SpanHelper.of(disagreeText).underline(0, disagreeText.length).build()
                val disagreeBtn = view.findViewById<View>(R.id.btn_disagree)
                val nextBtn = view.findViewById<View>(R.id.btn_next)
                val streetText = view.findViewById<View>(R.id.txt_street)
                val tipsLayout = view.findViewById<LinearLayout>(R.id.txt_welcome_tips)
                val blockDivider = view.findViewById<View>(R.id.view_line)

                val divider = view.findViewById<View>(R.id.view_line_agree)

                descTxt.text = tipText
                // Both buttons start visible and the agree divider hidden; the next button later
                // reapplies this same state.
                confirmBtn.visibility = View.VISIBLE
                cancelBtn.visibility = View.VISIBLE
                divider.visibility = View.GONE
                agreementTxt.isClickable = true
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod;
                // without it the agreement titles would be styled but inert.
                agreementTxt.movementMethod = LinkMovementMethod.getInstance()
                // Built once and reused by the next step, so both states show the same spans bound
                // to listener.
                val agreementWords = buildAgreementSpannableStyled(
                    overlayPopup,
                    activity,
                    agreementText,
                    listener
                )
                agreementTxt.text = agreementWords

                // Dismisses first, so onClickCall runs with the popup already gone.
                confirmBtn.setOnClickListener {
                    overlayPopup.dismiss()
                    onClickCall.onClick()
                }
                // Refusing, through either cancel or disagree, finishes the host activity instead
                // of running onClickCall.
                cancelBtn.setOnClickListener {
                    activity.finish()
                }
                disagreeBtn?.setOnClickListener {
                    activity.finish()
                }
                // Switches from the intro tips to the agreement step: new block background and
                // height, tips hidden, and the agreement text, divider and extra text shown.
                nextBtn?.setOnClickListener {
                    block.setBackgroundResource(R.drawable.bg_article_detail_empty)
                    // The height is set on the block's existing layout params; dp2px turns 470 dp
                    // into pixels for the screen density.
                    block.layoutParams.height = activity.dp2px(470)
                    agreementTxt.visibility = View.VISIBLE
                    tipsLayout.visibility = View.GONE
                    confirmBtn.visibility = View.VISIBLE
                    divider.visibility = View.GONE
                    agreementTxt.text = agreementWords
                    cancelBtn.visibility = View.VISIBLE
                    blockDivider.visibility = View.VISIBLE
                    streetText.visibility = View.VISIBLE
                }
            }
            .show(activity)
    }

    /**
     * 展现用户等级
     */
    @JvmStatic
    fun showUserLevelPopup(
        mActivity: Activity,
        userLevel: Int,
        wealth_level: Int,
        progress: Int,
        curExpe: Int,
        charm_level: Int
    ) {
        // Not cancelable, so only the close or confirm button dismisses it. progress is read in
        // hundredths of a percent, from 0 to 10000.
        OverlayPopup.create(R.layout.pop_user_level)
            .config(
                PopConfig.Builder().cancelable(false)
                    .build()
            )
            .gravity(0)
            .onBind { overlayPopup, view, _ ->
                val levelDescTxt = view.findViewById<TextView>(R.id.tv_desc)
                val levelProgressTxt = view.findViewById<TextView>(R.id.tv_progress)
                val progressBar = view.findViewById<ShapeProgressBar>(R.id.level_progress)
                val closeBtn: View? = view.findViewById(R.id.close_btn)
                val confirmBtn: View? = view.findViewById(R.id.btn_confirm)
                //当等级大于28级时，显示百分比
                if (userLevel > 28) {
                    // Above level 28 the bar and text show a percentage: progress 4567 gives
                    // 45.67, a bar value of 45 and the text 45.67%.
                    val show = (progress / 100.0f)
                    progressBar.progress = show.toInt()
                    levelProgressTxt.text = "${"%.2f".format(show)}%"
                    progressBar.maxProgress = 100
                } else {
                    // Below that, the level total is rebuilt from curExpe and the fraction not yet
                    // done: curExpe 300 with progress 2500 gives cal 0.75, total 400, and the text
                    // 100/400, which is the total minus curExpe over the total. progress 10000
                    // makes cal zero, so this branch needs it below that.
                    val sum = curExpe.toDouble()
                    val cal = 1 - progress / 10000.0
                    val total = sum / cal
                    val all = Math.round(total)
                    progressBar.maxProgress = 100
                    // Integer division drops the fraction, so progress 2599 gives a bar value of
                    // 25 out of 100.
                    progressBar.progress = progress / 100
                    levelProgressTxt.text = "%d/%d".format(
                        all.toInt() - curExpe,
                        all.toInt()
                    )
                }
                val levelDescText = BaseApp.instance().getString(R.string.user_level_upgrade)
                // Offsets of the two words to highlight; each colored range is two characters
                // long. A word missing from the string resource makes indexOf return -1, giving
                // the range -1 to 1.
                val sp1 = levelDescText.indexOf("少量")
                val sp2 = levelDescText.indexOf("大量")
                Logger.log("Level", levelDescText)
                Logger.log("Level", "少量", sp1, sp1 + 2)
                Logger.log("Level", "大量", sp2, sp2 + 2)
                levelDescTxt.text =
                    SpanHelper.of(levelDescText)
                        .color(
                            Color.parseColor("#FF4739"),
                            sp1,
                            sp1 + 2
                        )
                        .color(
                            Color.parseColor("#FF4739"),
                            sp2,
                            sp2 + 2
                        ).build()
                // Close and confirm both only dismiss; nothing is reported back to the caller.
                closeBtn?.setOnClickListener { OverlayPopup.dismiss(overlayPopup) }
                confirmBtn?.setOnClickListener { OverlayPopup.dismiss(overlayPopup) }
            }.show(mActivity)
    }


    /**
     * 显示更新弹框，强制弹出的时候不可以取消
     */
    @JvmStatic
    fun showForceUpgradePopup(
        activity: Activity,
        desc: String?,
        version: String?,
        ok: ValueCallback<UpgradeCallbackArgs>,
        callback: ClickCallback?
    ) {
        // Kept in a local so the click listener can hand this same instance back to the caller
        // through UpgradeCallbackArgs.
        val upgrade = OverlayPopup.create(R.layout.pop_confirm_upgrade)
        upgrade
            .config(PopConfig.Builder().cancelable(false).build())
            .gravity(0)
            .onBind { _, view, _ ->
                val descTxt = view.findViewById<TextView>(R.id.tv_desc)
                val titleTxt = view.findViewById<TextView>(R.id.tv_title)
                val versionTxt = view.findViewById<TextView>(R.id.tv_version)
                val tipTxt = view.findViewById<TextView>(R.id.btn_cancel)
                val closeBtn = view.findViewById<View>(R.id.close_btn)

                // The close button is hidden and the cancel text made invisible, which keeps its
                // space in the layout, so neither offers a way out.
                closeBtn.visibility = View.GONE
                // The layout's own label text is read and rewrapped with an underline over its
                // whole length.
                val tipText = tipTxt.text.toString()
                tipTxt.text = SpanHelper.of(tipText).underline(0, tipText.length).build()

                tipTxt.visibility = View.INVISIBLE
                val progressBar = view.findViewById<ShapeProgressBar>(R.id.progress_bar)

                titleTxt.text = "发现新版本"
                versionTxt.text = version
                descTxt.text = desc
                val updateButton = view.findViewById<View>(R.id.btn_confirm)
                val listener = View.OnClickListener {
                    when (it.id) {
                        // Update moves the button 30 dp down and passes the popup, progress bar
                        // and button to ok; this method never dismisses the popup itself.
                        R.id.btn_confirm -> {
                            val topMargin = activity.dp2px(30)
                            val details = updateButton!!.layoutParams as ViewGroup.MarginLayoutParams
                            details.topMargin = topMargin
                            ok.back(UpgradeCallbackArgs(upgrade, progressBar, updateButton))
                        }
                        R.id.close_btn -> ok.back(UpgradeCallbackArgs(upgrade, progressBar, updateButton))
                    }
                }
                updateButton?.setOnClickListener(listener)
                closeBtn.setOnClickListener(listener)
                // Logs the screen view each time the popup is bound.
                Analytics.logScreen("强制升级")
            }.show(activity)
    }

    /**
     * 显示建议更新弹框，点击取消按钮时会执行回调函数
     */
    @JvmStatic
    fun showUpgradePopup(
        activity: Activity,
        desc: String?,
        version: String?,
        ok: ValueCallback<UpgradeCallbackArgs>,
        no: ClickCallback
    ) {
        // Kept in a local so UpgradeCallbackArgs carries this instance; cancel handling uses the
        // popup given to onBind.
        val upgrade = OverlayPopup.create(R.layout.pop_confirm_upgrade)
        upgrade
            .config(
                PopConfig.Builder().cancelable(true)
                    .build()
            )
            .gravity(0)
            .onBind { popup, view, _ ->
                val descTxt = view.findViewById<TextView>(R.id.tv_desc)
                val versionTxt = view.findViewById<TextView>(R.id.tv_version)
                val cancelButton = view.findViewById<TextView>(R.id.btn_cancel)
                val closeBtn: View? = view.findViewById(R.id.close_btn)
                val cancelText = cancelButton.text.toString()
                cancelButton.text = SpanHelper.of(cancelText).underline(0, cancelText.length).build()
                val progressBar = view.findViewById<ShapeProgressBar>(R.id.progress_bar)
                val updateButton: View? = view.findViewById(R.id.btn_confirm)
                versionTxt.text = version
                descTxt.text = desc
                // One listener serves every clickable view and branches on the clicked view's id.
                val listener = View.OnClickListener {
                    when (it.id) {
                        R.id.btn_confirm -> {
                            // Hiding cancel also marks that an update has started: the cancel
                            // branch below acts only while cancel is still visible.
                            cancelButton.visibility = View.GONE
                            val topMargin = activity.dp2px(30)
                            val details = updateButton!!.layoutParams as ViewGroup.MarginLayoutParams
                            details.topMargin = topMargin
                            ok.back(UpgradeCallbackArgs(upgrade, progressBar, updateButton))
                        }
                        R.id.btn_cancel,
                        R.id.close_btn -> {
                            // After update has been pressed, cancel and close do nothing, so the
                            // popup stays until the caller closes it. Otherwise no runs first,
                            // then the popup is dismissed and the click logged.
                            if (cancelButton.visibility != View.GONE) {
                                no.onClick()
                                OverlayPopup.dismiss(popup)
                                Analytics.logClick("建议升级", "取消")
                            }
                        }
                    }
                }
                cancelButton.setOnClickListener(listener)
                closeBtn?.setOnClickListener(listener)
                updateButton?.setOnClickListener(listener)
                // Root view clicks go through the same listener; an id matching no branch does
                // nothing.
                view.setOnClickListener(listener)
                Analytics.logScreen("建议升级")
            }
            .show(activity)
    }

    /**
     * 通用的占位弹框
     */
    fun showPlaceholderPopup(activity: Activity, view: View?) {
        // Passes a binder that does nothing, so the placeholder layout shows below view as is; a
        // null view shows nothing.
        postPopupBelow(activity, view, R.layout.pop_placeholder) { _, _, _ -> }
    }

    /**
     * 退出弹框，确认后退出登录并返回启动页
     */
    fun showExitPopup(activity: Activity) {
        // Neither cancelable nor back-cancelable, so only the two buttons close it.
        OverlayPopup.create(R.layout.pop_request_permission)
            .gravity(0)
            .config(
                PopConfig.Builder().cancelable(false)
                    .backCancelable(false).build()
            ).onBind { popup, v, _ ->
                val listener = View.OnClickListener {
                    if (it.id == R.id.btn_confirm) {
                        // Order: dismiss, App.logout, ActivityStack.finishAllActivities, then
                        // SplashActivity.start using the same activity as context.
                        OverlayPopup.dismiss(popup)
                        App.logout()
                        ActivityStack.finishAllActivities()
                        SplashActivity.start(activity)
                    } else {
                        // Any other wired view, here the cancel button, only dismisses.
                        OverlayPopup.dismiss(popup)
                    }
                }
                v.findViewById<View>(R.id.btn_confirm)?.setOnClickListener(
                    listener
                )
                v.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(
                    listener
                )
            }.show(activity)
    }

    /**
     * 登录过期弹框
     */
    @JvmStatic
    fun showLoginExpiredPopup(mActivity: Activity, call: ClickCallback) {
        // Not cancelable, so the only way out is the button, which dismisses and then runs call.
        OverlayPopup
            .create(R.layout.pop_placeholder_2)
            .config(
                PopConfig.Builder().cancelable(false).build()
            )
            .gravity(0)
            .onBind { overlayPopup, view, _ ->
                val confirmBtn: View? = view.findView<View>(R.id.btn_ok)
                // The message is set here, replacing whatever text the layout holds.
                val message = view.findView<TextView>(R.id.tv_content)
                message.text = "登录已过期，请重新登录！"
                confirmBtn?.setOnClickListener {
                    OverlayPopup.dismiss(overlayPopup)
                    call.onClick()
                }
            }.show(mActivity)
    }

    fun showAgreementPopup(
        activity: Activity,
        ok: () -> Unit,
        no: () -> Int,
        user: () -> Unit,
        privacy: () -> Unit
    ) {
        // Only confirm is wired: it runs ok and then dismisses. The two titles inside the fixed
        // text call user or privacy through AgreementCallbacks.
        OverlayPopup.create(R.layout.pop_agreement)
            .config(
                PopConfig.Builder().cancelable(false).build()
            )
            .gravity(0)
            .onBind { popup, view, _ ->
                val callbacks = AgreementCallbacks(user, privacy)
                val txtContent = view.findViewById<TextView>(R.id.tv_agreement)
                txtContent.isClickable = true
                txtContent.movementMethod = LinkMovementMethod.getInstance()
                // 可点击文本器
                txtContent.text = buildAgreementSpannable(
                    popup,
                    activity,
                    "《隐私政策》与《用户协议》",
                    callbacks
                )
                view.findViewById<View>(R.id.btn_confirm)?.setOnClickListener {
                    ok()
                    popup.dismiss()
                }
            }
            .show(activity)
    }


    /**
     * Adapts two lambdas to AgreementListener; each method logs and then forwards to its lambda.
     */
    class AgreementCallbacks(
        private val user: () -> Unit,
        private val privacy: () -> Unit
    ) : AgreementListener {
        override fun onPrivacyClick() {
            // 设置隐私政策点击事件
            Logger.d("TAG", "privaty: ")
            privacy()
        }

        override fun onUserClick() {// 设置用户协议点击事件
            Logger.d("TAG", "user: ")
            user()
        }
    }

    /**
     * 邀请码输入时的监听
     * 用于更新按钮的状态
     */
    class InviteCodeWatcher(private val view: View?) :
        TextWatcher {
        /**
         * Runs after each edit; enabled and selected both follow whether the text is non-empty, so
         * clearing the field disables the button again.
         */
        override fun afterTextChanged(s: Editable) {
            // 输入完后控制按钮的状态
            view?.isSelected = s.toString().isNotEmpty()
            view?.isEnabled = s.toString().isNotEmpty()
        }

        /**
         * No work is needed before or during a change.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Handles the bind response. popup is the code entry popup and otherPopup the confirmation
     * popup; both are dismissed only on success.
     */
    class BindMasterObserver(
        private val popup: OverlayPopup,
        private val otherPopup: OverlayPopup,
        private val callback: ClickCallback?,
        disposable: CompositeDisposable
    ) : ApiObserver<VmBindMaster>(disposable) {
        override fun onSuccess(master: VmBindMaster?) {
            // A null body or one not marked bound counts as an invalid code; only a bound result
            // stores the amount, closes the popups and runs callback.
            if (master != null && master.isBound()) {
                // Stores the inviter's amount under invite_amount before the popups close.
                Pref.edit().putInt("invite_amount", master.inviteAmount()).apply()
                popup.dismiss()
                otherPopup.dismiss()
                ToastHelper.show("绑定邀请人成功~")
                callback?.onClick()
            } else
                ToastHelper.show("请输入有效的邀请码~")
        }

        override fun onFailure(apiException: ApiException) {
            // The base handling runs first; a toast follows only when the exception carries a
            // display message.
            super.onFailure(apiException)
            if (apiException.displayMessage != null)
                ToastHelper.show(apiException.displayMessage)
        }
    }

    /**
     * Handles the inviter lookup and opens the confirmation popup on a usable result, passing
     * along the code and entry popup it was built with.
     */
    class LoginMasterObserver(
        private val activity: Activity,
        private val code: String,
        private val popup: OverlayPopup,
        private val callback: ClickCallback?,
        disposable: CompositeDisposable
    ) : ApiObserver<VmMasterInfo>(disposable) {
        override fun onSuccess(info: VmMasterInfo?) {
            // && binds tighter than ||, so a result is rejected when it is null or when both
            // nickname and avatar are empty; a nickname or an avatar alone is enough to continue.
            if (info == null || Strings.isEmpty(info.nickname()) && Strings.isEmpty(info.avatar())) {
                ToastHelper.show("请输入有效的邀请码~")
            } else
                showBindMasterDialog(activity, info, code, popup, callback)
        }
    }

    /**
     * Receives taps on the two agreement titles from the span classes below.
     */
    interface AgreementListener {
        fun onUserClick()
        fun onPrivacyClick()
    }

    /**
     * Span over the privacy title in the welcome popup text; a tap forwards to onPrivacyClick.
     */
    class PrivacyPolicyLinkSpan(private val listener: AgreementListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onPrivacyClick()
        }

        /**
         * Overrides the default link look: fixed color, no underline, fake bold.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF4739") // 设置文本颜色
            ds.isUnderlineText = false // 设置是否显示下划线
            ds.isFakeBoldText = true // 设置字体是否加粗
        }

    }

    /**
     * Span over the user agreement title in the welcome popup text; a tap forwards to onUserClick,
     * drawn like the privacy span.
     */
    class UserAgreementLinkSpan(private val listener: AgreementListener) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onUserClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF4739") // 设置文本颜色
            ds.isUnderlineText = false // 设置是否显示下划线
            ds.isFakeBoldText = true // 设置字体是否加粗
        }

    }

    /**
     * Used by buildAgreementSpannable for the agreement popup; taps and drawing match
     * PrivacyPolicyLinkSpan.
     */
    class PrivacyPolicyClickSpan(private val listener: AgreementListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onPrivacyClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF4739") // 设置文本颜色
            ds.isUnderlineText = false // 设置是否显示下划线
            ds.isFakeBoldText = true // 设置字体是否加粗
        }

    }

    /**
     * Used by buildAgreementSpannable for the agreement popup; taps go to onUserClick, drawn like
     * the other spans.
     */
    class UserAgreementClickSpan(private val listener: AgreementListener) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onUserClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF4739") // 设置文本颜色
            ds.isUnderlineText = false // 设置是否显示下划线
            ds.isFakeBoldText = true // 设置字体是否加粗
        }

    }

    /**
     * Shows res inside the base overlay layout, pushed down so its top edge sits just under view.
     * The view's position and height are read before the popup is built.
     */
    private fun showPopupBelow(
        view: View,
        activity: Activity,
        @LayoutRes res: Int,
        call: ((overlayPopup: OverlayPopup, newView: View, disposable: CompositeDisposable) -> Unit)?
    ) {
        val location = IntArray(2)
        // getLocationInWindow fills x and y in window coordinates; only y is used. A view at y 200
        // with height 48 gives a top margin of 248.
        view.getLocationInWindow(location)
        val height = view.height
        OverlayPopup.create(R.layout.__base_overlay_base)
            .onBind { popup, rootView, disposable ->
                val newView = rootView.findView<ViewStub>(R.id.view_stub)
                // The stub needs its layout before inflate, which replaces the stub with the new
                // view and returns it.
                newView.layoutResource = res
                val popView = newView.inflate()
                val marginLayoutParams: ViewGroup.MarginLayoutParams =
                    popView.layoutParams as ViewGroup.MarginLayoutParams
                // Left, right and bottom margins are zero; the cast needs the stub's parent to
                // give margin layout params.
                marginLayoutParams.setMargins(0, location[1] + height, 0, 0)
                popView.requestLayout()
                // The caller's binder receives the inflated content view, not the base root, along
                // with the popup and its disposable container.
                call?.invoke(popup, popView, disposable)
            }
            .animStyle(R.color.pop_top_mask)
            .show(activity)
    }

    /**
     * 提交邀请码接口
     */
    private fun requestBindCode(
        call: ClickCallback?,
        popup: OverlayPopup,
        code: String,
        overlayPopup: OverlayPopup,
        compositeDisposable: CompositeDisposable
    ) {
        // Subscribes BindMasterObserver with the confirmation popup's disposable container;
        // results arrive in its onSuccess or onFailure.
        ApiService.bindMaster(code)
            .subscribe(
                BindMasterObserver(
                    popup,
                    overlayPopup,
                    call,
                    compositeDisposable
                )
            )
    }

    @JvmStatic
    fun showDismissPopup(
        activity: Activity,
        call: ClickCallback?
    ) {
        // Cancelable; close and cancel only dismiss, while confirm dismisses and then runs call
        // when it is not null.
        OverlayPopup.create(R.layout.pop_dismisstip)
            .config(
                PopConfig.Builder().cancelable(true).build()
            )
            .gravity(0)
            .onBind { overlayPopup, view, _ ->
                val closeBtn: View? = view.findViewById(R.id.close_btn)
                val confirmBtn: View? = view.findViewById(R.id.btn_confirm)
                val cancelBtn: View? = view.findViewById(R.id.btn_cancel)
                closeBtn?.setOnClickListener {
                    overlayPopup.dismiss()
                }
                confirmBtn?.setOnClickListener {
                    overlayPopup.dismiss()
                    call?.onClick()
                }
                cancelBtn?.setOnClickListener {
                    overlayPopup.dismiss()
                }
                // Sets the close listener again with the same dismiss action, replacing the one
                // set above.
                view?.findViewById<View>(R.id.close_btn)?.setOnClickListener {
                    overlayPopup.dismiss()
                }
            }
            .show(activity)
    }


    /**
     * 退出登录弹框
     */
    @JvmStatic
    fun showLogoutPopup(activity: Activity) {
        // Same layout and button handling as showExitPopup, but after logout it opens
        // LoginActivity with true instead of finishing the stack and starting the splash screen.
        OverlayPopup.create(R.layout.pop_request_permission)
            .gravity(0)
            .config(
                PopConfig.Builder().cancelable(false)
                    .backCancelable(false).build()
            ).onBind { popup, v, _ ->
                val listener = View.OnClickListener {
                    if (it.id == R.id.btn_confirm) {
                        OverlayPopup.dismiss(popup)
                        App.logout()
                        LoginActivity.start(activity, true)
                    } else {
                        OverlayPopup.dismiss(popup)
                    }
                }
                v.findViewById<View>(R.id.btn_confirm)?.setOnClickListener(
                    listener
                )
                v.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(
                    listener
                )
            }.show(activity)
    }

    /**
     * Finds both titles in text and puts a clickable span on each, end-exclusive. text must
     * contain both: indexOf returns -1 for a missing one and setSpan throws on a negative start.
     * In "《隐私政策》与《用户协议》" the privacy span covers 0 to 6 and the user span 7 to 13.
     */
    private fun buildAgreementSpannable(
        popup: OverlayPopup,
        activity: Activity,
        text: String,
        listener: AgreementListener
    ): SpannableString {
        val userAgreement = "《用户协议》"
        val userAgreementStartIndex = text.indexOf(userAgreement)
        val userAgreementEndIndex = userAgreementStartIndex + userAgreement.length
        val privacyPolicy = "《隐私政策》"
        val privacyPolicyStartIndex = text.indexOf(privacyPolicy)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length
        val spannable = SpannableString(text)
        spannable.setSpan(
            UserAgreementClickSpan(listener), userAgreementStartIndex,
            userAgreementEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            PrivacyPolicyClickSpan(listener), privacyPolicyStartIndex,
            privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Same search and ranges as buildAgreementSpannable, but with the Link span classes; used for
     * the welcome popup's agreement text.
     */
    private fun buildAgreementSpannableStyled(
        popup: OverlayPopup,
        activity: Activity,
        text: String,
        listener: AgreementListener
    ): SpannableString {
        val userAgreement = "《用户协议》"
        val userAgreementStartIndex = text.indexOf(userAgreement)
        val userAgreementEndIndex = userAgreementStartIndex + userAgreement.length
        val privacyPolicy = "《隐私政策》"
        val privacyPolicyStartIndex = text.indexOf(privacyPolicy)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length
        val spannable = SpannableString(text)
        spannable.setSpan(
            UserAgreementLinkSpan(listener), userAgreementStartIndex,
            userAgreementEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            PrivacyPolicyLinkSpan(listener), privacyPolicyStartIndex,
            privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }


    /**
     * 查询邀请人信息
     */
    private fun queryMasterInfo(
        activity: Activity,
        code: String,
        popup: OverlayPopup,
        call: ClickCallback?,
        compositeDisposable: CompositeDisposable
    ) {
        // Subscribes LoginMasterObserver with the entry popup's disposable container; only a
        // nickname or avatar in the result leads on to the confirmation popup.
        ApiService.getMasterInfo(code)
            .subscribe(
                LoginMasterObserver(
                    activity,
                    code,
                    popup,
                    call,
                    compositeDisposable
                )
            )
    }

    /**
     * 等view布局完成后，在其下方弹出指定布局
     */
    fun postPopupBelow(
        activity: Activity,
        view: View?,
        @LayoutRes res: Int,
        call: ((overlayPopup: OverlayPopup, newView: View, disposable: CompositeDisposable) -> Unit)?
    ) {
        // post queues the block on the view's message queue, so it runs after the current layout
        // pass and sees a measured height and position; a null view skips the popup entirely.
        view?.post {
            showPopupBelow(view, activity, res, call)
        }
    }


    private fun dismissThen(
        call: ClickCallback,
        data: OverlayPopup?
    ) {
        // data must not be null, since !! throws otherwise. The popup is dismissed before call
        // runs.
        OverlayPopup.dismiss(data!!)
        call.onClick()
    }

}
