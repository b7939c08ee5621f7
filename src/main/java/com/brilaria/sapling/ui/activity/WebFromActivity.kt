/*
 * Shows a titled HTML page fetched from the server through ProtocolPresenter. The "type" extra is
 * read before super.onCreate. It selects both the title in initView and the request in initData.
 * The presenter reports back through onGetProtocol or onFail. The returned text is wrapped by
 * HtmlUtils and loaded into the WebView.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ProtocolBean
import com.brilaria.sapling.mvp.presenter.ProtocolPresenter
import com.brilaria.sapling.mvp.view.ProtocolView
import com.brilaria.sapling.utils.HtmlUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_web_from.*

class WebFromActivity : BaseActivity(), ProtocolView {

    private var type = 0

    // Built with this activity as the view, so results arrive on onGetProtocol and onFail.
    private var protocolPresenter = ProtocolPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        super.onCreate(savedInstanceState)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_web_from
    }

    override fun initView() {
        // Type 5, and any other value not listed, leaves the layout's own title text.
        if (type == 0) {
            tv_title.text = "平台服务协议"
        } else if (type == 1) {
            tv_title.text = "提现说明"
        } else if (type == 2) {
            tv_title.text = "关于我们"
        } else if (type == 3) {
            tv_title.text = "企业协议"
        } else if (type == 4) {
            tv_title.text = "用户协议"
        } else if (type == 6) {
            tv_title.text = "平台服务"
        } else if (type == 7) {
            tv_title.text = "交易流程"
        }
    }

    override fun setListener(){
        iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    override fun initData() {
        protocolPresenter.getProtocol(type)
    }

    override fun onGetProtocol(protocolBean: ProtocolBean) {
        wv_web_from.isFocusable = false
        // Type 1 displays the feetip field; every other type displays content.
        if (type == 1) {
            val htmlData = HtmlUtils.getHtmlData(protocolBean.feetip)
            // The base URL lets relative links and images in the HTML resolve against the server
            // host.
            wv_web_from.loadDataWithBaseURL(
                "http://www.shop.example",
                htmlData,
                "text/html; charset=UTF-8",
                null,
                null
            )
        } else {
            val htmlData = HtmlUtils.getHtmlData(protocolBean.content)
            wv_web_from.loadDataWithBaseURL(
                "http://www.shop.example",
                htmlData,
                "text/html; charset=UTF-8",
                null,
                null
            )
        }
    }

    override fun onFail(msg: String) {
        // A failure only shows the message, so the WebView stays empty.
        showToast(msg)
    }

}
