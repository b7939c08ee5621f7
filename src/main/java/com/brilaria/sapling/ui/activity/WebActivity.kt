package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 通用网页. Started by NewsAddressListAdapter with "type" 0 and "data" = page URL + "&" + title
 * (the adapter appends "&新闻地址"). The text after the last "&" is the title, the part before it
 * is the URL.
 */
class WebActivity : BaseActivity() {

    // Only 0 (news address) is sent today; it does not change how the page is shown.
    private var type = 0
    private var url = ""
    private var pageTitle = ""

    // Read before super.onCreate so initView and initData already see URL and title.
    override fun onCreate(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        val data = intent.getStringExtra("data") ?: ""
        val index = data.lastIndexOf("&")
        if (index >= 0) {
            // "http://host/news?id=1&新闻地址" → url "http://host/news?id=1", title "新闻地址".
            // Splitting at the last "&" keeps any "&" inside the URL's own query.
            url = data.substring(0, index)
            pageTitle = data.substring(index + 1)
        } else {
            url = data
        }
        url = url.trim()
        super.onCreate(savedInstanceState)
    }

    // The title bar comes from the included include_title layout; the synthetic import of this
    // screen's own layout does not reach into includes, so its views are looked up directly.
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        tvTitle.text = pageTitle
        wv_web.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        wv_web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Web links stay inside this WebView. Other schemes (tel:, mailto:, app links) are
                // handed to the system, and ignored when nothing can open them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        wv_web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // The page's own title is only a fallback when the caller sent none.
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    tvTitle.text = title
                }
            }
        }
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(url)) {
            wv_web.loadUrl(url)
        }
    }

    /**
     * Back (title bar or system) walks the WebView history first and closes the screen only on
     * the first page.
     */
    override fun onBackPressed() {
        if (wv_web.canGoBack()) {
            wv_web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        wv_web.onResume()
    }

    override fun onPause() {
        super.onPause()
        wv_web.onPause()
    }

    override fun onDestroy() {
        // The WebView is detached before it is destroyed so it stops drawing into a dead window.
        (wv_web.parent as? ViewGroup)?.removeView(wv_web)
        wv_web.stopLoading()
        wv_web.destroy()
        super.onDestroy()
    }
}
