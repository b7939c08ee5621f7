/*
 * Shows one chat screen, titled from the "title" query parameter of the launching Uri. A phone
 * number taken from the extras turns the right-hand text into a button that dials it. onCreate
 * fills title and phoneNum before it hands over to super.onCreate. initView and setListener then
 * only read those two fields.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.PhoneUtils

class ConversationActivity : BaseActivity() {

    private var title: String = ""
    private var phoneNum: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.data.getQueryParameter("title")
        // The number is skipped for the "在线客服" (online customer service) title and when the extras
        // are null or empty, so phoneNum stays "" and initView keeps the call button hidden.
        if (title != "在线客服" && intent.extras != null && !intent.extras.isEmpty) {
            phoneNum = intent.extras.getString("phone")
        }

        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_conversation
    }

    override fun initData() {
    }

    override fun initView() {

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title

        // The button is revealed only for a non-empty number, yet setListener attaches the dial
        // handler either way.
        if (!TextUtils.isEmpty(phoneNum)) {
            val tvRight = findViewById<TextView>(R.id.tv_right)
            tvRight.visibility = View.VISIBLE
            tvRight.text = "拨打电话"
        }
    }

    override fun setListener() {

        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.setOnClickListener { PhoneUtils.callPhone(this@ConversationActivity, phoneNum) }
    }

}
