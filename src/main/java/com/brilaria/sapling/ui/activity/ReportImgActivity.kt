/*
 * Shows one report image. The img extra is wrapped into HTML by HtmlUtils and loaded into a
 * WebView, and a back button closes the screen.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.HtmlUtils

class ReportImgActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so img is already set if the base class runs initView during
        // that call.
        img = intent.getStringExtra("img")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_title).text = "检疫报告"
        var htmlData = HtmlUtils.getHtmlFormatLongPic(img)
        findViewById<WebView>(R.id.wv_report_img).loadDataWithBaseURL("http://www.farmtrade.example", htmlData, "text/html; charset=UTF-8", null,null)
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_img
    }

    override fun initData() {

    }
    var img = ""
}
