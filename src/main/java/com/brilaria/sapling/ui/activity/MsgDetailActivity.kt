package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MsgDetailBean
import com.brilaria.sapling.mvp.presenter.MsgDetailPresenter
import com.brilaria.sapling.mvp.view.MsgDetailView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_detail.*

/**
 * 系统消息详情. Started by MsgSystemListAdapter with the message id as a string under "msgId".
 */
class MsgDetailActivity : BaseActivity(), MsgDetailView {

    private val msgDetailPresenter = MsgDetailPresenter(this)
    private var msgId = ""

    // Read before super.onCreate so initData already sees the id instead of the empty default.
    override fun onCreate(savedInstanceState: Bundle?) {
        msgId = intent.getStringExtra("msgId") ?: ""
        super.onCreate(savedInstanceState)
    }

    // The title bar comes from the included include_title layout; the synthetic import of this
    // screen's own layout does not reach into includes, so its views are looked up directly.
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_detail
    }

    override fun initView() {
        tvTitle.text = "消息详情"
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The server marks the message read when it is fetched here.
        msgDetailPresenter.getMsgDetail(msgId)
    }

    override fun getMsgDetail(msgDetailBean: MsgDetailBean) {
        tv_msg_detail_title.text = msgDetailBean.title
        tv_msg_detail_time.text = msgDetailBean.time
        tv_msg_detail_content.text = msgDetailBean.des
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }
}
