/*
 * The settings and personal-center screen reads level data from the launching intent and binds
 * account details, toggles, links and actions to the layout. It also asks the server for the
 * account and the app version. During creation it reads the extras, lets the base class create the
 * activity, then starts a version check. Each resume and each pull-to-refresh refetches the
 * account. Each toggle change is saved to Pref, and all but the push toggle are also sent to the
 * game through Plugin. An update found by the startup check is kept in latestVersion so the update
 * row can show it without asking again.
 */
package com.xy.qzkxppc.about_cocos.pager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.base.glide.GlideCacheHelper
import com.android.base.helper.ClipboardHelper
import com.android.base.helper.Pref
import com.android.base.helper.SpanHelper
import com.android.base.helper.TaskExecutor
import com.android.base.helper.ToastHelper
import com.android.base.net.exception.ApiException
import com.android.base.view.RadiusImageView
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.about_cocos.pager.login.LoginActivity
import com.xy.qzkxppc.about_cocos.view.ActionBarView
import com.xy.qzkxppc.ad.helper.AdController
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.core.biz.AgreementLinks
import com.xy.qzkxppc.common.helper.CacheCleaner
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.repo.AccessKeyRepo
import com.xy.qzkxppc.remote.model.VmAccount
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.remote.model.VmVersion
import com.xy.qzkxppc.support_tech.browser.BrowserActivity
import com.xy.qzkxppc.popup.PopupDialogs
import com.xy.qzkxppc.utils.ActivityStack
import com.xy.qzkxppc.utils.QqGroupHelper
import org.cocos2dx.javascript.bridge.Plugin

/**
 * 设置界面
 */
class MineActivity : BaseAdaptActivity() {

    /**
     * The spinner is turned on in fetchAccount's onBefore and off on success, on failure, or when
     * the account is null.
     */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var avatarView: RadiusImageView ?= null

    private var nicknameView: TextView ?= null

    private var idView: TextView ?= null

    private var vAdParent: ViewGroup?= null
    private var adController: AdController? = null

    private var logoutView: TextView? = null
    private var backView: View? = null
    /**
     * Set only when the startup check reports an update; checkForUpdate then shows this version's
     * dialog directly instead of asking the server again.
     */
    private var latestVersion: VmVersion? = null
    private var updateDot: ImageView? = null

    // 用户等级
    var userLevel = 0

    // 其他参数
    var isShowProgress = 0
    var levelProgress = 0
    var curExpe = 0

    var levelTextView : TextView?=null
    /**
     * Defaults to -1 when the launch intent lacks this extra, unlike the other level fields, which
     * default to 0; it is passed unchanged to the level popup.
     */
    var progressNew = -1
    var canclick = true

    /**
     * Each toggle handler saves the new state under its Pref key and then pushes it to the game
     * through Plugin; bindViews reads the same keys with a default of true, so a key never written
     * shows as on.
     */
    private fun onBackgroundMusicChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Pref.edit().putBoolean("background_music", isChecked).apply()
        Plugin.setBackgroundMusic(isChecked)
    }

    private fun onSoundEffectChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Pref.edit().putBoolean("sound_effect", isChecked).apply()
        Plugin.setSoundEffect(isChecked)
    }

    private fun onBulletScreenChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Pref.edit().putBoolean("bullet_screen", isChecked).apply()
        Plugin.setBulletScreen(isChecked)
    }

    private fun onVibrationChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The vibration state is stored under the key "shark", which bindViews reads back for
        // switchCompat3; changing the key on only one side would make the saved value disappear.
        Pref.edit().putBoolean("shark", isChecked).apply()
        Plugin.setShark(isChecked)
    }

    /**
     * Unlike the other toggles, this one is only saved to Pref and is not sent to Plugin.
     */
    private fun onPersonalPushChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Pref.edit().putBoolean("personal_recommend_push", isChecked).apply()
    }

    /**
     * 等级Popup
     */
    private fun onLevelClick(view: View) {
        // Passes the level values read from the launch intent; fetchAccount does not refresh them.
        PopupDialogs.showUserLevelPopup(this, userLevel, isShowProgress, levelProgress, curExpe,progressNew)
    }

    /**
     * The invite code is the user id from App; this row only copies it and logs the click, without
     * sharing or closing the screen.
     */
    private fun onCopyInviteCodeClick(view: View) {
        ClipboardHelper.copy(App.userId())
        ToastHelper.show("已复制邀请码")
        Analytics.logClick("我的", "复制邀请码")
    }

    /**
     * Copies the user id as the invite code, asks the game side through the openWechatShare JS
     * call to start sharing, then finishes this screen.
     */
    private fun onInviteFriendClick(view: View) {
        ClipboardHelper.copy(App.userId())
        ToastHelper.show("已复制邀请码")
        Analytics.logClick("我的", "邀请好友")
        //通知游戏端打开微信分享
        Plugin.callJsFunction("openWechatShare","");
        finish()
    }

    /**
     * The group is joined only when the config has a key, but the click is logged in both cases.
     */
    private fun onHelpClick(view: View) {
        val key = VmConf.CONF.qqGroupKey()
        if (key != null) {
            QqGroupHelper.joinQqGroup(this, key)
        }
        Analytics.logClick("我的", "帮助")
    }

    private fun onClearCacheClick(view: View) {
        clearCache()
    }

    /**
     * Binding runs only when all three views were found; after that, an anonymous user's nickname
     * is overwritten with 游客 and the account button reads 登录 instead of 退出登录.
     */
    private fun updateAccountView(vmAccount: VmAccount) {
        if (avatarView != null && nicknameView != null && idView != null) {
            App.user()
                    .bindAvatar(avatarView!!)
                    .bindNickname(nicknameView!!)
                    .bindUserId(idView!!)
        }
        //判断是游客还是账号
        if (App.isAnonymous()) {
            nicknameView?.text = "游客"
            logoutView?.text = "登录"
        } else {
            logoutView?.text = "退出登录"
        }

    }

    /**
     * Called on every resume and on pull-to-refresh; a successful result updates the cached user
     * and account info before redrawing the header, while a null result only stops the spinner.
     */
    private fun fetchAccount() {
        AccessKeyRepo.getAccount()
                .subscribe(object : ApiObserver<VmAccount>(disposable) {
                    override fun onSuccess(vmAccount: VmAccount?) {
                        refreshLayout?.isRefreshing = false
                        if (vmAccount == null) {
                            return
                        }
                        App.user()
                                .updateUserInfo(vmAccount.userInfo())
                                .updateAccountInfo(vmAccount.accountInfo())
                        updateAccountView(vmAccount)
                    }

                    override fun onBefore() {
                        refreshLayout?.isRefreshing = true
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        refreshLayout?.isRefreshing = false
                    }
                })
    }

    /**
     * Runs once from onCreate; a failure or a version without an update leaves latestVersion null
     * and the red dot hidden, so the update row queries the server again when tapped.
     */
    private fun checkVersion() {
        AccessKeyRepo.getVersion().subscribe(
                object : ApiObserver<VmVersion>(disposable) {
                    override fun onSuccess(vmVersion: VmVersion?) {
                        if (vmVersion != null && vmVersion.hasUpdate()) {
                            latestVersion = vmVersion
                            updateDot?.visibility = View.VISIBLE
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        // ignored
                    }
                })
    }

    /**
     * The memory cache and the two CacheCleaner calls run on the calling thread, while
     * ClearCacheTask deletes the download folder through TaskExecutor; the success toast appears
     * without waiting for that task.
     */
    private fun clearCache() {
        GlideCacheHelper.getInstance().clearMemoryCache()
        TaskExecutor.submit(ClearCacheTask())
        CacheCleaner.clearFileCache()
        CacheCleaner.clearDataCache()
        ToastHelper.show("清除成功")
        Analytics.logClick("我的", "清除缓存")
    }

    /**
     * If the startup check found an update, a tap shows the dialog at once; if it found none or
     * failed, the tap asks again and shows either the dialog or the "already latest" toast.
     */
    private fun checkForUpdate() {
        if (latestVersion != null) {
            latestVersion?.showUpdateDialog(this);
        } else {
            ToastHelper.show("正在检查更新……")
            AccessKeyRepo.getVersion().subscribe(
                    object : ApiObserver<VmVersion>(disposable) {
                        override fun onSuccess(vmVersion: VmVersion?) {
                            if (vmVersion != null && vmVersion.hasUpdate()) {
                                vmVersion.showUpdateDialog(this@MineActivity)
                            } else {
                                ToastHelper.show("当前已是最新版本~")
                            }
                        }

                        override fun onFailure(e: ApiException) {
                            // ignored
                        }
                    })
        }
    }

    private fun onAnonymousClick() {
        App.isAnonymous()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRefresh() {
        fetchAccount()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAvatarClick(view: View) {
        onAnonymousClick()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNicknameClick(view: View) {
        onAnonymousClick()
    }

    private fun onActionBarBackClick(view: View) {
        finish()
    }

    /**
     * Depends on initViews having already assigned levelTextView, and on userLevel and
     * isShowProgress already holding the values from the intent.
     */
    @SuppressLint("SetTextI18n", "UseSwitchCompatOrMaterialCode")
    private fun bindViews() {
        //等级文本 判断是否是游客模式
        if (!App.isAnonymous()){
            //判断是否展示等级
            if (isShowProgress == 1){
                //展示等级view
                levelTextView?.visibility = View.VISIBLE
                // For userLevel 5 the label is "5级", and the style span covers the whole string.
                var levelStr = userLevel.toString()+"级"
                levelTextView?.text = SpanHelper.of(levelStr).style(0,levelStr.length).build()
                levelTextView?.setOnClickListener {
                    onLevelClick(it)
                }
            }else{
                //不展示等级view
                levelTextView?.visibility = View.GONE
            }
        }else{
            //游客则不显示等级view
            levelTextView?.visibility = View.GONE
        }

        vAdParent = findView<ViewGroup>(R.id.v_ad_parent)

        idView = findView<TextView?>(R.id.tv_id)

        findView<View?>(R.id.invite_code)?.setOnClickListener {
            onCopyInviteCodeClick(it)
        }

        findView<View?>(R.id.btn_share)?.setOnClickListener {
            onInviteFriendClick(it)
        }

        findViewById<TextView?>(R.id.tv_version)?.text = "V1.0.0"

        val qqGroupSiv = findView<ViewGroup?>(R.id.siv_qq_group)

        //qq群
        val qqIdView = findView<TextView?>(R.id.tv_qq_id)
        // The displayed number comes from VmConf.CONF.qq, while joining in onHelpClick uses
        // qqGroupKey, a separate config value.
        qqIdView?.text = "官方QQ群:" + VmConf.CONF.qq
        qqGroupSiv?.setOnClickListener {
            onHelpClick(it)
        }
        // 清除缓存
        findView<View?>(R.id.siv_clear_cache)?.setOnClickListener {
            onClearCacheClick(it)
        }
        findView<View?>(R.id.v_sv_update)?.setOnClickListener {
            onUpdateClick(it)
        }
        backView?.setOnClickListener {
            onBackClick(it)
        }
        findView<View?>(R.id.sv_website)?.setOnClickListener {
            onWebsiteClick(it)
        }
        findView<View?>(R.id.v_sv_user_agreement)?.setOnClickListener {
            onUserAgreementClick(it)
        }
        findView<View?>(R.id.v_sv_privacy_policy)?.setOnClickListener {
            onPrivacyPolicyClick(it)
        }
        findView<View?>(R.id.v_sv_about)?.setOnClickListener {
            onAboutClick(it)
        }
        findView<View?>(R.id.tv_logout)?.setOnClickListener {
            onLogoutClick(it)
        }
        // The tv_login view becomes logoutView, whose text updateAccountView switches between 登录
        // and 退出登录; its click goes to onLoginClick, while tv_logout starts account cancellation.
        logoutView = findView<TextView?>(R.id.tv_login)
        logoutView?.setOnClickListener {
            onLoginClick(it)
        }
        // 彩蛋
        val v1 = findView<View?>(R.id.v_easter_trigger1)
        val v2 = findView<View?>(R.id.v_easter_trigger2)
        // The easter-egg triggers are bound only if both views exist in the layout.
        if (v1 != null && v2 != null) {
            EasterEggActivity.bindTriggers(this, v1, v2)
        }

        ////背景音乐switch
        findView<Switch?>(R.id.switchCompat0)?.isChecked = Pref.getBoolean("background_music", true)
        // The stored state is applied before the listener is attached, so restoring it neither
        // writes Pref nor calls Plugin; every switch below keeps the same order.
        findView<Switch?>(R.id.switchCompat0)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    this.onBackgroundMusicChanged(buttonView, isChecked)
                }
        ////音效switch
        findView<Switch?>(R.id.switchCompat1)?.isChecked = Pref.getBoolean("sound_effect", true)
        findView<Switch?>(R.id.switchCompat1)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    this.onSoundEffectChanged(buttonView, isChecked)
                }
        ////弹幕switch
        findView<Switch?>(R.id.switchCompat2)?.isChecked = Pref.getBoolean("bullet_screen", true)
        findView<Switch?>(R.id.switchCompat2)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    onBulletScreenChanged(buttonView, isChecked)
                }
        //震动switch
        findView<Switch?>(R.id.switchCompat3)?.isChecked = Pref.getBoolean("shark", true)
        findView<Switch?>(R.id.switchCompat3)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    onVibrationChanged(buttonView, isChecked)
                }

        //个性化推送switch
        findView<Switch?>(R.id.switchCompat4)?.isChecked = Pref.getBoolean("personal_recommend_push", true)
        findView<Switch?>(R.id.switchCompat4)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                    onPersonalPushChanged(buttonView, isChecked)
                }

        //隐藏邀请好友入口
        if (AppStatus.isInviteDisabled()) {
            // When invites are disabled, both the share button and the tv_chard_num view are
            // hidden.
            findViewById<View?>(R.id.btn_share)?.visibility = View.GONE
            findViewById<View?>(R.id.tv_chard_num)?.visibility = View.GONE
        }

    }

    private fun onUpdateClick(view: View) {
        checkForUpdate()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onWebsiteClick(view: View) {
        BrowserActivity.start(this, AgreementLinks.websiteUrl())
    }

    private fun onUserAgreementClick(view: View) {
        BrowserActivity.start(this, AgreementLinks.userAgreementUrl())
        Analytics.logClick("我的", "用户协议")
    }

    private fun onPrivacyPolicyClick(view: View) {
        BrowserActivity.start(this, AgreementLinks.privacyUrl())
        Analytics.logClick("我的", "隐私政策")
    }

    private fun onAboutClick(view: View) {
        startActivity(AboutActivity::class.java)
        Analytics.logClick("我的", "关于")
    }

    private fun onLogoutClick(view: View) {
        // The cancellation request is sent only after the user confirms in the popup; the click
        // itself is logged right away.
        PopupDialogs.showDismissPopup(this) { logout() }
        Analytics.logClick("我的", "注销账户")
    }

    /**
     * On success, the local session is cleared and every activity in ActivityStack is finished;
     * the analytics event is logged right after subscribing, before any result arrives.
     */
    private fun logout() {
        AccessKeyRepo.cancelAccount().subscribe(
                object : ApiObserver<Any>(disposable) {
                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                    }

                    override fun onSuccess(t: Any?) {
                        App.logout()
                        ActivityStack.finishAllActivities()
                    }
                }
        )
        Analytics.logClick("我的", "注销")
    }

    /**
     * Anonymous users go to the login screen and signed-in users get the exit popup; the same
     * analytics label is logged in both cases.
     */
    private fun onLoginClick(view: View) {
        if (App.isAnonymous()) {
            LoginActivity.start(this)
        } else {
            PopupDialogs.showExitPopup(this)
        }
        Analytics.logClick("我的", "退出登录")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initViews() {
        refreshLayout = findView<SwipeRefreshLayout?>(R.id.v_swipe_refresh)
        refreshLayout?.setColorSchemeResources(R.color.swipe_refresh)
        refreshLayout?.setOnRefreshListener {
            onRefresh()
        }
        avatarView = findView(R.id.v_image_Avatar)
        nicknameView = findView(R.id.tv_nickname)
        // Taps on the avatar and on the nickname both go to onAnonymousClick.
        avatarView?.setOnClickListener {
            onAvatarClick(it)
        }
        nicknameView?.setOnClickListener {
            onNicknameClick(it)
        }

        backView = this.findViewById(R.id.tv_back)
       // Must be assigned before bindViews, which reads it to show or hide the level label.
       levelTextView = findViewById<TextView>(R.id.level_textView)
        findView<ActionBarView>(R.id.actionBarView)?.withTitle("个人中心")?.setBackListener {
            onActionBarBackClick(it)
        }
        bindViews()

        // 新版本提示红点
        updateDot = findViewById<ImageView?>(R.id.siv_version_red_dot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature works only before any content is added, so the window set-up comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)            //去除app顶部通知栏
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.white))

        //取出用户等级
        userLevel = intent.getIntExtra("userLevel",0)
        // The extras are read before super.onCreate, so the level fields already hold the launch
        // values if the base class builds views during that call; a missing extra gives 0, except
        // progressNew, which gives -1.
        isShowProgress = intent.getIntExtra("isShowProgress",0)
        progressNew = intent.getIntExtra("progressNew",-1)
        levelProgress = intent.getIntExtra("progress",0)
        curExpe = intent.getIntExtra("curExpe",0)

        super.onCreate(savedInstanceState)
        // The version check starts after creation, and its result sets latestVersion and the red
        // dot.
        checkVersion()
    }

    override fun onDestroy() {
        super.onDestroy()
        adController?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // The account is refetched on every resume, so the header is redrawn whenever this screen
        // comes back to the front.
        fetchAccount()
        Analytics.logScreen("我的")
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MineActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, level: Int, isShowProgress: Int, progress: Int, cur: Int, progressNew: Int) {
            val intent = Intent(context, MineActivity::class.java)
            intent.putExtra("userLevel", level)
            intent.putExtra("isShowProgress", isShowProgress)
            intent.putExtra("progress", progress)
            intent.putExtra("progressNew", progressNew)
            intent.putExtra("curExpe",cur)
            context.startActivity(intent)
        }
    }
}
