/*
 * Runs the login screen: a pulsing icon, an agreement checkbox, links to the user agreement and
 * privacy pages, and a login button that is shown only when AppSwitch.showWechatLogin() is true.
 * initViews wires these views, then builds a LoginContext tied to this activity's lifecycle and
 * attaches the activity as its LoginView. Login clicks reach LoginContext.performLogin only while
 * the checkbox is checked, and the handler calls back through showLoading, hideLoading and goMain.
 * The canGoBack extra set by start() decides both the back-key behaviour and whether goMain opens
 * AppActivity.
 */
package com.xy.qzkxppc.about_cocos.pager.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.android.base.helper.LoadingHelper
import com.android.base.helper.ToastHelper
import com.android.base.helper.ViewHelper
import com.android.base.helper.dp2px
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.base.AppEnv
import com.xy.qzkxppc.core.biz.AgreementLinks
import com.xy.qzkxppc.core.biz.AppSwitch
import com.xy.qzkxppc.core.biz.FinishHook
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.support_tech.browser.BrowserActivity
import com.xy.qzkxppc.popup.PopupDialogs
import com.xy.qzkxppc.utils.ActivityStack
import org.cocos2dx.javascript.AppActivity

/**
 * Implements LoginView so the login handler can drive the loading indicator and navigation. The
 * single onClick serves the icon, the two agreement links and the login button.
 */
class LoginActivity : BaseAdaptActivity(), LoginView, View.OnClickListener {

    //为true时返回键直接关闭页面，否则需连按两次返回键退出应用
    private var canGoBack = false

    /**
     * Time in milliseconds of the previous back press. It is used only when canGoBack is false,
     * and it starts at 0, so the first press always shows the tip.
     */
    private var lastBackPressTime: Long = 0



    /**
     * Holds the running pulse so cancelAnim can stop it before a restart and in onDestroy.
     */
    var anim: Animator? = null


    /**
     * act_login is used only when a main-layout switch is on and the legacy layout is off. Every
     * other combination gets act_login2, so view lookups below are null-safe.
     */
    override fun getLayoutId(): Int = if (AppSwitch.isMainLayout() || AppSwitch.isMainLayoutForced()) {
            if (AppEnv.isLegacyLayout()) R.layout.act_login2
            else R.layout.act_login
        } else R.layout.act_login2

    /**
     * Created lazily by loading() on the first show or hide.
     */
    private var loadingHelper: LoadingHelper? = null

    private var loadingContainer: ViewGroup? = null

    override fun initViews() {

        // Defaults to false, so an intent without the extra gets the double-press-to-exit
        // behaviour.
        canGoBack = intent.getBooleanExtra(KEY_CAN_GO_BACK, false)
        ///// 初始化视图布局


        loadingContainer = findView<ViewGroup>(R.id.ll_Login_Loading_Container)
        val icon = findView<ImageView>(R.id.iv_Login_Icon)
        val toLogin = findView<TextView>(R.id.tv_Login_ToLogin)

        val privacy = findView<TextView>(R.id.tv_Login_Privacy)

        val agreeText = findView<TextView>(R.id.tv_Login_Agree)
        agreeCheckBox = findView<CheckBox>(R.id.cb_Login_Agree)
        // Checked only when agreement is neither locked, restricted nor default-off, and, when
        // remote agree is in use, VmConf.CONF.autoAgree() is also true. For example, a locked
        // agreement leaves it unchecked whatever the remote config says.
        agreeCheckBox?.isChecked = !AppSwitch.isAgreeLocked() && !AppSwitch.isAgreeRestricted() && if (AppSwitch.usesRemoteAgree()) !AppSwitch.isAgreeDefaultOff() && VmConf.CONF.autoAgree() else !AppSwitch.isAgreeDefaultOff()

        loginButton = findView<TextView>(R.id.tv_Login_WeChatLogin)
        // The same switch chooses the icon image, the login button's visibility and what an icon
        // click does.
        val iconRes = if (AppSwitch.showWechatLogin()) {
            R.drawable.ic_launcher_yjxs
        } else {
            R.drawable.ic_launcher_zp
        }

        icon?.setImageResource(iconRes)

        //点击协议文字切换勾选状态
        agreeText?.setOnClickListener {
            agreeCheckBox?.let {
                it.isChecked = !it.isChecked
            }
        }

        icon?.setOnClickListener(this)
        icon?.let { startPulse(it) }
        toLogin?.setOnClickListener(this)
        privacy?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
        ViewHelper.prepare(loginButton)
        refreshButtonVisibility()
        Analytics.logScreen("登录")
        // LoginContext registers itself as a lifecycle observer here. attachView must come after
        // it, because attachView hands this view to the handler, which then starts the clipboard
        // check and registers callbacks.
        loginContext = LoginContext(lifecycle)
        loginContext?.attachView(this)

        icon?.let { adjustLogoMargin(it) }

        val logo = findViewById<ImageView>(R.id.logo_name)
        adjustTopMargin(logo)

        val checkBox = findViewById<View>(R.id.cb_Login_Agree)
        adjustBottomMargin(checkBox)

    }

    /**
     * Skipped for the modern main layout. On screens under 667dp tall it sets a 154dp bottom
     * margin; for example, 1920px at density 3 is 640dp, so the margin applies.
     */
    private fun adjustLogoMargin(icon: ImageView) {
        if (AppSwitch.isMainLayout() && !AppEnv.isLegacyLayout()) {
            return
        }

        val screenHeightInDp = screenHeight().pxToDp()
        if (screenHeightInDp < 667) {
            val layoutParams = icon.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 154.dpToPx()
            icon.layoutParams = layoutParams
        }

    }

    //调整logo_name Margin
    private fun adjustTopMargin(logo: ImageView) {
        // Unlike the other two adjusters, this one applies in every layout whenever the screen is
        // under 667dp tall.
        val screenHeightInDp = screenHeight().pxToDp()
        if (screenHeightInDp < 667){
            val layoutParams = logo.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = dp2px(33)
            logo.layoutParams = layoutParams
        }

    }

    //调整协议勾选框的底部margin
    private fun adjustBottomMargin(checkBox: View) {
        val screenHeightInDp = screenHeight().pxToDp()
        if (screenHeightInDp < 667){
            // This is the reverse of adjustLogoMargin: only the modern main layout gets the 27dp
            // bottom margin.
            if (!AppSwitch.isMainLayout() || AppEnv.isLegacyLayout()) {
                return
            }
            val layoutParams = checkBox.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 27.dpToPx()
            checkBox.layoutParams = layoutParams
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 27 at density 2.75 is 74.25, which becomes 74.
     */
    private fun Int.dpToPx() = Math.round(resources.displayMetrics.density * this)

    private fun Int.pxToDp() = Math.round(this / resources.displayMetrics.density)
    private fun screenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }


    private var agreeCheckBox: CheckBox? = null
    private var loginButton: TextView? = null
    /**
     * Every back press goes through handleBack, so loading is hidden first.
     */
    override fun onBackPressed() {
        handleBack()
    }

    override fun canSwipeBack(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_Login_Privacy -> {
                BrowserActivity.start(this, AgreementLinks.privacyUrl(), AgreementLinks.privacyTitle())
                Analytics.logClick("登录", "隐私协议")
            }
            R.id.tv_Login_ToLogin -> {
                BrowserActivity.start(this, AgreementLinks.userAgreementUrl(), AgreementLinks.userAgreementTitle())
                Analytics.logClick("登录", "用户协议")
            }
            // Proceeds only with the checkbox checked; otherwise a toast asks the user to agree.
            R.id.tv_Login_WeChatLogin -> {
                //上面的复选框
                if (agreeCheckBox?.isChecked == true) {
                    loginContext?.performLogin()
                } else {
                    ToastHelper.show("请阅读并勾选同意《用户协议》和《隐私政策》~")
                }

            }

            // When checked, the icon logs in if the WeChat switch is on, and otherwise shows the
            // error toast and calls onLoginFailed. When unchecked, a popup opens: its first
            // callback checks the box and continues the same way, and the last two open the
            // agreement and privacy pages.
            R.id.iv_Login_Icon -> {
                //上面的复选框
                if (agreeCheckBox?.isChecked == true) {
                    if (AppSwitch.showWechatLogin()){
                        loginContext?.performLogin()
                    }else{
                        loginContext?.showLoginError()
                    }
                } else {
                    PopupDialogs.showAgreementPopup(
                        this,
                        {
                            //同意协议后自动勾选
                            agreeCheckBox?.isChecked = true
                            if (AppSwitch.showWechatLogin()){
                                loginContext?.performLogin()
                            }else{
                                loginContext?.showLoginError()
                            }
                        },
                        { Log.e("TAG", "back: ") },
                        {
                            BrowserActivity.start(this, AgreementLinks.userAgreementUrl(), AgreementLinks.userAgreementTitle()) },
                        { BrowserActivity.start(this, AgreementLinks.privacyUrl(), AgreementLinks.privacyTitle()) })
                }

            }
        }
    }

    companion object {
        //手机按两次返回键退出
        const val DOUBLE_BACK_PERIOD = 1000L

        private const val KEY_CAN_GO_BACK = "canGoBack"

        /**
         * Defaults canGoBack to true, so back simply closes this page and goMain does not launch
         * AppActivity.
         */
        @JvmStatic
        fun start(context: Context) {
            start(context, true)
        }

        @JvmStatic
        fun start(context: Context, canGoBack: Boolean) {
            context.startActivity(Intent(context, LoginActivity::class.java).putExtra(KEY_CAN_GO_BACK, canGoBack))
        }

    }

    private var loginContext: LoginContext? = null


    override fun showLoading() {
        loading().show()
    }

    override fun hideLoading() {
        loading().hide()
    }

    /**
     * FinishHook runs on every close path, including goMain and handleBack.
     */
    override fun finish() {
        FinishHook.onFinish()
        super.finish()
    }

    /**
     * When canGoBack is false, this page was the entry point, so AppActivity is started before
     * closing; otherwise the caller underneath is shown again.
     */
    override fun goMain() {
        if (!canGoBack) {
            AppActivity.start(this)
        }
        //调用销毁页面
        finish()
    }


    /**
     * Requires loadingContainer, which is set in initViews, so it must not be called before that.
     */
    fun loading(): LoadingHelper {
        if (loadingHelper == null)
            loadingHelper = LoadingHelper.create(loadingContainer)
        return loadingHelper!!
    }


    override fun onDestroy() {
        super.onDestroy()
        loadingHelper?.release()
        cancelAnim()
    }

    private fun cancelAnim() {
        anim?.let {
            // Listeners are removed before cancel so that no end callbacks fire during teardown.
            it.removeAllListeners()
            it.cancel()
        }
        anim = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the handler, which may be waiting on an activity it started.
        loginContext?.handleActivityResult(requestCode, resultCode, data)
    }


    /**
     * On each 1500ms cycle both axes scale 1 to 1.2 and back to 1 together. The pulse repeats
     * until cancelAnim is called.
     */
    private fun startPulse(icon: View) {
        cancelAnim()
        //缩放倍率
        val scale = 1.2F
        // 缩放
        val scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 1F, scale, 1F)
        val scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 1F, scale, 1F)

        //设置重复次数
        scaleX.repeatCount = ValueAnimator.INFINITE
        scaleY.repeatCount = ValueAnimator.INFINITE
        val animSet = AnimatorSet()
        //设置两个动画同时执行
        animSet.playTogether(scaleX, scaleY)

        animSet.duration = 1500
        animSet.interpolator = PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f)
        animSet.start()
        anim = animSet
    }



    private fun refreshButtonVisibility() {
        if (AppSwitch.showWechatLogin()) {
            ViewHelper.show(loginButton)
        }else{
            ViewHelper.hide(loginButton)
        }
    }

    /**
     * The loading indicator is hidden even if a request is still in flight.
     */
    private fun handleBack() {


        loadingHelper?.hide()
        if (canGoBack) {
           finish()
        }else{
            tryFinish()
        }
    }

    /**
     * For example, a press at 5000ms shows the tip, and a press at 5800ms is 800ms apart, at most
     * 1000ms, so every activity is finished. lastBackPressTime is updated on each press, so any
     * two presses within the period exit.
     */
    fun tryFinish() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime <= DOUBLE_BACK_PERIOD) {
            //退出应用
            ActivityStack.finishAllActivities()
        } else {
            ToastHelper.showTip("再按一次返回退出应用")
        }
        lastBackPressTime = now

    }


}
