/*
 * Lists the user's own evaluations and lets them reply to one. Each row shows avatar, nick, time,
 * score, content and an optional reply block. Tapping the reply link opens an
 * EvaluationReplyDialog, whose submitted value goes to EvaluateReplyPresenter together with that
 * row's oid. The adapter is the presenter's view, so results come back through onReplyEvaluate or
 * onFail. On success it shows a toast, calls the update listener so the host can reload, and
 * dismisses the dialog.
 */
package com.brilaria.sapling.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EvaluateListBean
import com.brilaria.sapling.custom.dialog.EvaluationReplyDialog
import com.brilaria.sapling.mvp.presenter.EvaluateReplyPresenter
import com.brilaria.sapling.mvp.view.EvaluateReplyView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.showToast
import com.willy.ratingbar.BaseRatingBar

class MyEvaluateListAdapter(data: MutableList<EvaluateListBean.RemarkBean>?) :
    BaseQuickAdapter<EvaluateListBean.RemarkBean, BaseViewHolder>(data),
    EvaluateReplyView {

    /**
     * Only the most recently opened dialog is kept, and that is the one onReplyEvaluate dismisses.
     */
    private var evaluationReplyDialog: EvaluationReplyDialog? = null
    /**
     * The presenter is built with this adapter as its callback target, so one presenter serves
     * every row.
     */
    private var evaluateReplyPresenter: EvaluateReplyPresenter = EvaluateReplyPresenter(this)

    init {
        mLayoutResId = R.layout.list_item_evaluate_list_my
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateListBean.RemarkBean) {
        holder.apply {
            GlideUtils.loadImageViewCircleImg(
                mContext,
                "http://www.shop.example" + item.img,
                itemView.findViewById(R.id.iv_item_evaluate_list_img),
                R.mipmap.img_default_head
            )
            itemView.findViewById<TextView>(R.id.tv_item_evaluate_list_name).text = item.nick
            itemView.findViewById<TextView>(R.id.tv_item_evaluate_list_time).text = item.time
            // The integer score is converted to Float, so a score of 4 becomes 4.0f.
            itemView.findViewById<BaseRatingBar>(R.id.rb_item_evaluate_list_rating)
                .setRating(item.score.toFloat())
            itemView.findViewById<TextView>(R.id.tv_item_evaluate_list_content).text = item.content
            // Both branches set visibility so a recycled row that showed a reply does not keep it.
            // TextUtils.isEmpty treats both null and "" as empty, which hides the block.
            if (TextUtils.isEmpty(item.reply)) {
                itemView.findViewById<LinearLayout>(R.id.ll_item_evaluate_list_reply).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_item_evaluate_list_reply).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_evaluate_list_reply_content).text =
                    item.reply
            }
            itemView.findViewById<TextView>(R.id.tv_item_evaluate_list_reply)
                .setOnClickListener {
                    // oid is captured in each row's listener, so the reply targets the evaluation
                    // that was tapped.
                    val oid: String = item.oid
                    showEvaluationReplyDialog(oid)
                }
        }
    }

    private fun showEvaluationReplyDialog(oid: String) {
        // Every tap builds a new dialog and replaces the stored reference.
        evaluationReplyDialog = EvaluationReplyDialog(mContext)
        evaluationReplyDialog?.show()

        // Whatever value the dialog hands to this listener is sent as the reply, along with the
        // row's oid.
        evaluationReplyDialog?.setOnEvaluationReplyListener {
            evaluateReplyPresenter.replyEvaluate(oid, it)
        }
    }

    override fun onReplyEvaluate(info: String) {
        showToast(mContext, info)
        onMyEvaluationListUpdateListener?.invoke()
        evaluationReplyDialog?.dismiss()
    }

    /**
     * On failure the dialog stays open, so the user can try again.
     */
    override fun onFail(msg: String) {
        showToast(mContext, msg)
    }

    /**
     * This stays null until the host sets it, and in that case the safe call in onReplyEvaluate
     * skips the refresh.
     */
    private var onMyEvaluationListUpdateListener: (() -> Unit)? = null

    fun setOnMyEvaluationListUpdateListener(l: () -> Unit) {
        this@MyEvaluateListAdapter.onMyEvaluationListUpdateListener = l
    }
}
