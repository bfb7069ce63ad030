package com.xy.qzkxppc.support_tech.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.about_cocos.view.ActionBarView

/**
 * 内置浏览器：打开 url，标题取自 title（为空时用网页标题）；返回先回退网页历史。
 */
class BrowserActivity : BaseAdaptActivity() {

    private var webView: WebView? = null
    private var actionBar: ActionBarView? = null

    override fun getLayoutId(): Int = R.layout.activity_browser

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        val title = intent.getStringExtra(KEY_TITLE)
        actionBar = findView<ActionBarView>(R.id.action_bar)
            .withTitle(title ?: "")
            .setBackListener { goBack() }
        val web = findView<WebView>(R.id.web_view)
        webView = web
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // Links open in this WebView rather than in another browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (title.isNullOrEmpty() && !pageTitle.isNullOrEmpty()) {
                    actionBar?.withTitle(pageTitle)
                }
            }
        }
        intent.getStringExtra(KEY_URL)?.let { web.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        @JvmStatic
        fun start(context: Context, url: String) {
            start(context, url, null)
        }

        @JvmStatic
        fun start(context: Context, url: String, title: String?) {
            val intent = Intent(context, BrowserActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
