/*
 * Shows one frequently asked question passed in through Intent extras: its 1-based number and
 * title in the header, and its HTML content rendered in a WebView.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ServiceBean
import com.brilaria.sapling.utils.HtmlUtils

import kotlinx.android.synthetic.main.activity_question_detail.*

class QuestionDetailActivity : BaseActivity() {

    private var position = 0
    private var questionDetailBean: ServiceBean.QuestionBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        position = intent.getIntExtra("position", 0)
        questionDetailBean = intent.getSerializableExtra("questionDetailBean") as ServiceBean.QuestionBean?

        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_detail
    }

    override fun initView() {
        tv_title.text = "常见问题"
        // position is 0-based, so the first question reads "1." before its title. A missing bean
        // renders the title as the text null.
        tv_question_detail_title.text = "${position + 1}.${questionDetailBean?.title}"

        wv_question_detail_content.isFocusable = false
        // The content is wrapped by HtmlUtils and loaded with a base URL, so relative links and
        // images in it resolve against that host.
        wv_question_detail_content.loadDataWithBaseURL("http://www.agri-portal.example", HtmlUtils.getHtmlData(questionDetailBean?.content), "text/html; charset=UTF-8", null, null)
    }

    override fun initData() {

    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
    }
}
