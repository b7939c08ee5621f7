/*
 * Posts a star rating and a text review for the order given by the "oid" extra. The post button
 * checks the text and then hands the order id, the rating and the trimmed text to
 * EvaluatePresenter. The presenter answers through onEvaluate or onFail.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.mvp.presenter.EvaluatePresenter
import com.brilaria.sapling.mvp.view.EvaluateView
import com.brilaria.sapling.utils.showToast
import com.willy.ratingbar.BaseRatingBar

class EvaluateActivity : BaseActivity(), EvaluateView {

    private var evaluatePresenter: EvaluatePresenter = EvaluatePresenter(this)
    private var oid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order id is read before super.onCreate, so it is already set when the base class
        // starts.
        oid = intent.getStringExtra("oid")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate
    }

    override fun initData() {

    }

    override fun initView() {

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "评价"

    }

    override fun setListener() {
        //返回
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }

        //发表评价
        val tvEvaluatePost = findViewById<TextView>(R.id.tv_evaluate_post)
        tvEvaluatePost.setOnClickListener {
            val etEvaluateEvaluate = findViewById<EditText>(R.id.et_evaluate_evaluate)
            val evaluateMsg = etEvaluateEvaluate.text.toString()
            // Input that is empty after trimming, such as all spaces, gets a toast and is not
            // sent.
            if (TextUtils.isEmpty(evaluateMsg.trim())) {
                showToast(this@EvaluateActivity, "请输入评价内容")
                return@setOnClickListener
            }

            // The rating is cut to a whole number before it is sent as a string, so 3.5 stars
            // becomes "3". The text is read again and trimmed.
            evaluatePresenter.evaluate(oid, findViewById<BaseRatingBar>(R.id.rb_evaluate).rating.toInt().toString()
                    , findViewById<EditText>(R.id.et_evaluate_evaluate).text.toString().trim())
        }

    }

    /**
     * On success the server message is shown and the screen closes.
     */
    override fun onEvaluate(info: String) {
        showToast(this, info)
        finish()
    }

    /**
     * On failure only a toast appears, so the user's input stays on screen for another try.
     */
    override fun onFail(msg: String) {
        showToast(this, msg)
    }
}
