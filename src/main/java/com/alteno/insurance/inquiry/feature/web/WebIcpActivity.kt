/*
 * Hosts a full-screen WebView page whose URL and title come from the launching intent's extras.
 * initView applies the web settings first, then loads the URL, so the clients and no-cache
 * settings are already in place for the first load. webClient and isLoad together run a decoded
 * script once, after the first page finish, and then reload the page. Cache, form data, history
 * and cookies are cleared before loading, and the view is destroyed in onDestroy.
 */
package com.alteno.insurance.inquiry.feature.web

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.lib.string.decrypt.HexDecryptUtils
import com.alteno.insurance.inquiry.R
import com.alteno.insurance.inquiry.feature.base.BaseActivity

import unnamed.StatusBarUtil
import unnamed.StringDecryptUtils

class WebIcpActivity : BaseActivity() {
    private var mWebType = 0
    private var mWebTitle: String? = null
    private var mWebUrl: String? = null
    /**
     * Becomes true after the first onPageFinished, so the script and reload run at most once per
     * activity.
     */
    private var isLoad = false

    override val layoutId: Int
        get() = R.layout.activity_web_agreement

    override fun initData() {}

    val webClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            if (!isLoad) {
                // The script text comes from HexDecryptUtils; evaluateJavascript runs it against
                // the page that has just finished loading.
                val js = HexDecryptUtils.decrypt(byteArrayOf(), 68)
                findViewById<WebView>(R.id.wb_agreement_web).evaluateJavascript(js, null)
                // The reload fires onPageFinished again; isLoad is set in the same block so this
                // second call skips the script and no reload loop starts.
                findViewById<WebView>(R.id.wb_agreement_web).reload()
                isLoad = true
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling the handler stops the load on any certificate error instead of showing
            // the page.
            handler?.cancel() // 证书校验失败时不继续加载
        }
    }

    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebSetting() {
        val webSettings = findViewById<WebView>(R.id.wb_agreement_web).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        findViewById<WebView>(R.id.wb_agreement_web).webViewClient = webClient
        findViewById<WebView>(R.id.wb_agreement_web).webChromeClient = webChromeClient
        // LOAD_NO_CACHE plus the clears below make each load fetch fresh content. CookieManager is
        // a process-wide singleton, so every WebView in the app loses its cookies.
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode =
            WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.wb_agreement_web).clearCache(true)
        findViewById<WebView>(R.id.wb_agreement_web).clearFormData()
        findViewById<WebView>(R.id.wb_agreement_web).clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        //支持缩放
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true

        //缩放至屏幕的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //显示缩放控件
        webSettings.displayZoomControls = true
        //设置默认字体大小
        webSettings.defaultFontSize = 12
        // Remote debugging is turned on only for builds whose manifest marks them debuggable; this
        // setting is static and applies to all WebViews in the process.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // Exposes this activity to page scripts under the decoded name.
        findViewById<WebView>(R.id.wb_agreement_web).addJavascriptInterface(
            this,
            HexDecryptUtils.decrypt(byteArrayOf(), 155)
        )
        findViewById<WebView>(R.id.wb_agreement_web).clearCache(true)
        findViewById<WebView>(R.id.wb_agreement_web).clearFormData()
        findViewById<WebView>(R.id.wb_agreement_web).clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The safe call and the surrounding catch let teardown proceed quietly if the view
            // lookup or destroy fails after super.onDestroy.
            findViewById<WebView>(R.id.wb_agreement_web)?.run {
                this.removeAllViews()
                this.destroy()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers is global for all WebViews, while onResume resumes only this view.
        findViewById<WebView>(R.id.wb_agreement_web).resumeTimers()
        findViewById<WebView>(R.id.wb_agreement_web).onResume()
    }

    public override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTitleBar(
            findViewById<ConstraintLayout>(
                R.id.title_bar
            )
        )
        StatusBarUtil.initStatusBar(
            this,
            true
        )
        // Must run before loadUrl below so the first request already uses these settings and
        // clients.
        initWebSetting()
        val bundle = intent.extras
        mWebUrl = bundle?.getString(
            HexDecryptUtils.decrypt(byteArrayOf(), 251), ""
        )
        mWebTitle = bundle?.getString(
            HexDecryptUtils.decrypt(byteArrayOf(), 190), ""
        )
        // The non-null assertion means the intent must carry extras; without any, this line throws
        // even though the two reads above tolerate a null bundle.
        mWebType = bundle!!.getInt(
            StringDecryptUtils.decrypt(byteArrayOf(), 23), 0
        )
        // An empty or missing URL loads nothing and leaves the WebView blank.
        if (!TextUtils.isEmpty(mWebUrl)) {
            findViewById<WebView>(R.id.wb_agreement_web).loadUrl(mWebUrl!!)
        }
        // An empty title keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(mWebTitle)) {
            findViewById<TextView>(
                R.id.tv_web_agreement_title
            ).text = mWebTitle
        }
        findViewById<View>(R.id.iv_web_agreement_back).setOnClickListener {
            finish()
        }
    }
}
