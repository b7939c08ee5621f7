/*
 * Shows one ad's details: the id passed in the launching intent is sent to
 * AdDetailPresenter.getAdDetail from initData, and the result arrives in onGetAdDetail, which
 * fills the title, time and HTML body. Failures from the presenter arrive in onFail and are shown
 * as a toast; the screen stays open. The title bar and back button are set up in initView and
 * setListener.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.mvp.presenter.AdDetailPresenter
import com.brilaria.sapling.mvp.view.AdDetailView
import com.brilaria.sapling.utils.HtmlUtils
import com.brilaria.sapling.utils.showToast

class AdDetailActivity : BaseActivity(), AdDetailView {
    private val adDetailPresenter: AdDetailPresenter = AdDetailPresenter(this)
    private var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // id is assigned before super.onCreate so that it is already set if anything the base
        // class runs during onCreate reaches initData.
        id = intent.getStringExtra("id")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_ad_detail

    override fun initView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "详情"
    }

    override fun setListener() {
        val ivBack: ImageButton = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        adDetailPresenter.getAdDetail(id)
    }

    override fun onGetAdDetail(adDetailBean: AdDetailBean) {
        val tvTitle: TextView = findViewById(R.id.tv_msg_detail_title)
        tvTitle.text = adDetailBean.title
        val tvTime: TextView = findViewById(R.id.tv_msg_detail_time)
        tvTime.text = adDetailBean.time

        val wbContent: WebView = findViewById(R.id.wv_ad_detail_content)
        wbContent.isFocusable = false
        // The content is wrapped by HtmlUtils.getHtmlData before loading. The fixed base URL lets
        // relative links and images inside it resolve, and the declared type makes the WebView
        // decode the body as UTF-8.
        wbContent.loadDataWithBaseURL("http://www.shop.example", HtmlUtils.getHtmlData(adDetailBean.content), "text/html; charset=UTF-8", null, null)
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }
}
