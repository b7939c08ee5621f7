/*
 * Shows the wallet balance and links to the payout, payment-list and security screens. The balance
 * is read from SaplingApplication.userBean, so it is only as current as that shared object.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication

import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * 我的钱包
 */
class MyWalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "我的钱包"
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }

        tv_my_wallet_pay_out.setOnClickListener {
            startActivity(Intent(this, PayOutActivity::class.java))
        }

        tv_my_wallet_pay_list.setOnClickListener {
            startActivity(Intent(this, PayListActivity::class.java))
        }

        tv_my_wallet_safe_manager.setOnClickListener {
            startActivity(Intent(this, SafeManagerActivity::class.java))
        }
    }

    override fun initData() {

    }

    // Built in onResume rather than initView, so the balance is redrawn each time the user comes
    // back, for example from PayOutActivity.
    override fun onResume() {
        super.onResume()
        // 显示余额, 整数部分放大
        val userBean = SaplingApplication.userBean
        val span = SpannableString("¥${userBean?.mymoney}")
        // The span runs from just after ¥ to the decimal point: for "¥12.50" that is indices 1 to
        // 3, so "12" is drawn at twice the size.
        span.setSpan(RelativeSizeSpan(2f), span.indexOf("¥") + 1, span.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_my_wallet_money.text = span
    }

    override fun getLayoutId() = R.layout.activity_my_wallet
}
