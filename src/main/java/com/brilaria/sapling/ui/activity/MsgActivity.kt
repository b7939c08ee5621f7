package com.brilaria.sapling.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MsgListAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventRongIMNewMsgBean
import com.brilaria.sapling.bean.MsgBean
import com.brilaria.sapling.bean.MsgNumBean
import com.brilaria.sapling.mvp.presenter.MsgNumPresenter
import com.brilaria.sapling.mvp.presenter.MsgPresenter
import com.brilaria.sapling.mvp.view.MsgNumView
import com.brilaria.sapling.mvp.view.MsgView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_msg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心. Lists the three message categories through MsgListAdapter and shows the unread total
 * (`read_count`) in the title.
 */
class MsgActivity : BaseActivity(), MsgView, MsgNumView {

    private val msgPresenter = MsgPresenter(this)
    private val msgNumPresenter = MsgNumPresenter(this)

    // MsgListAdapter picks the target screen by row position, so the order is fixed:
    // 0 order messages, 1 chat messages (no click target in the adapter), 2 system messages.
    // Each shows its unread count once message_index answers.
    private val data = mutableListOf("订单消息", "聊天消息", "系统消息")

    // The title bar comes from the included include_title layout; the synthetic import of this
    // screen's own layout does not reach into includes, so its views are looked up directly.
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg
    }

    override fun initView() {
        tvTitle.text = "消息中心"
        rv_msg.layoutManager = LinearLayoutManager(this)
        // No header view is added: a header would shift layoutPosition, which the adapter uses
        // to choose the target screen.
        rv_msg.adapter = MsgListAdapter(data)
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Loading happens in onResume, which also runs right after the first start.
        EventBus.getDefault().register(this)
    }

    /** RongIMManager posts this for every received chat message: the counts are fetched again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(msg: EventRongIMNewMsgBean) = getData()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads on every return, so messages read in the order/system lists or the detail screen
     * lower the count.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        // Both actions need a user; logged out, the title stays without a count.
        if (TextUtils.isEmpty(SaplingApplication.userId)) {
            setUnreadNum(0)
            return
        }
        msgPresenter.getMsg()
        msgNumPresenter.getMsgNum()
    }

    override fun getMsg(msgBean: MsgBean) {
        // Each category row shows its unread count as the title shows the total.
        data[0] = counted("订单消息", msgBean.order?.noread ?: 0)
        data[2] = counted("系统消息", msgBean.system?.noread ?: 0)
        rv_msg.adapter?.notifyDataSetChanged()
    }

    override fun onGetMsgNum(msgNumBean: MsgNumBean) {
        setUnreadNum(msgNumBean.noread)
    }

    private fun setUnreadNum(num: Int) {
        // "消息中心(3)" with unread messages, plain "消息中心" otherwise (a negative count is
        // treated as none).
        tvTitle.text = counted("消息中心", num)
    }

    private fun counted(name: String, num: Int) = if (num > 0) "$name($num)" else name

    override fun onFail(msg: String) {
        showToast(msg)
    }
}
