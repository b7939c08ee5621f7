/*
 * First step of changing the payment password. It reads the old password from the launching intent
 * and collects a new six-digit entry from a grid password view. It then hands both to
 * PayPwdModifyTwoActivity for confirmation. The grid listener writes the entry into pwd and the
 * next button reads pwd, so the button can only move on after the grid has reported a full entry.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.showToast

/**
 * 支付密码修改Activity:输入新的支付密码,然后再次输入新的密码
 */
class PayPwdModifyOneActivity : BaseActivity() {
    private var oldPwd: String = ""
    private var pwd: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // This extra is read into a non-null String field, so if the oldPwd extra is missing, this
        // assignment throws.
        oldPwd = intent.getStringExtra("oldPwd")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_pwd_modify_one
    }

    override fun initData() {

    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "修改密码"
    }

    override fun setListener() {
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val tvPayPwdModifyOneNext = findViewById<TextView>(R.id.tv_pay_pwd_modify_one_next)
        tvPayPwdModifyOneNext.setOnClickListener {
            // pwd stays empty until the grid reports a completed entry, so pressing next early
            // shows the six-digit prompt.
            if (pwd.length < 6) {
                showToast(this@PayPwdModifyOneActivity, "请输入6位支付密码")
                return@setOnClickListener
            }
            val intent = Intent(this@PayPwdModifyOneActivity, PayPwdModifyTwoActivity::class.java)
            intent.putExtra("oldPwd", oldPwd)
            intent.putExtra("pin", pwd)
            startActivity(intent)
            // This screen finishes here, so pressing back on the confirmation step does not return
            // to it.
            finish()
        }

        val pvPayPwdModifyOne = findViewById<GridPasswordView>(R.id.pv_pay_pwd_modify_one)
        pvPayPwdModifyOne.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {
            }

            override fun onInputFinish(psw: String) {
                pwd = psw
            }
        })
    }

}
