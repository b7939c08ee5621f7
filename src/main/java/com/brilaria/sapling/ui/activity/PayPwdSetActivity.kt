/*
 * First step of setting a payment password. On load it asks CodePresenter for a verification code
 * for the stored user's phone and shows that phone partly masked. The user types the code into a
 * grid. The code returned by the presenter is kept in codeBean. The next button compares it with
 * the typed code, and on a match it opens PayPwdForgetOneActivity with type 1 and closes this
 * screen.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.showToast

/**
 * 支付密码设置Activity
 */
class PayPwdSetActivity : BaseActivity(), CodeView {
    private var codePresenter = CodePresenter(this)
    private var code: String = ""
    /**
     * Stays null until onGetCode runs. While it is null the comparison in the next button never
     * matches, so the user cannot go on.
     */
    private var codeBean: CodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "设置支付密码"
        val userBean = SaplingApplication.getUserBean()
        val phone = userBean?.phone
        val tvPayPwdSetPhone = findViewById<TextView>(R.id.tv_pay_pwd_set_phone)
        // Keeps the first three and the last four digits and masks the middle, so 13800001111
        // becomes 138****1111. The fixed substring bounds need a phone of at least 11 characters.
        tvPayPwdSetPhone.text = StringBuilder()
                .append(phone?.substring(0, 3))
                .append("****")
                .append(phone?.substring(7, 11))
                .toString()

        val pvValidateUserPhone = findViewById<GridPasswordView>(R.id.pv_validate_user_phone)
        // The typed code digits are shown in plain view instead of being masked.
        pvValidateUserPhone.setPasswordVisibility(true)


    }

    override fun setListener() {
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val tvNext = findViewById<TextView>(R.id.tv_pay_pwd_set_next)
        tvNext.setOnClickListener {
            if (codeBean?.code != code) {
                showToast(this, "验证码输入不正确")
                return@setOnClickListener
            }
            val intent = Intent(this, PayPwdForgetOneActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
            finish()
        }

        val pvValidateUserPhone = findViewById<GridPasswordView>(R.id.pv_validate_user_phone)
        pvValidateUserPhone.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {
            }

            override fun onInputFinish(psw: String) {
                code = psw
            }
        })
    }

    override fun initData() {
        // The request goes out as soon as the screen loads. A null user bean or phone throws at
        // the !! before any request is made.
        codePresenter.getCode(SaplingApplication.getUserBean()?.phone!!, 7)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_pwd_set
    }

    override fun onGetCode(codeBean: CodeBean) {
        this.codeBean = codeBean
    }

    override fun onFail(msg: String) {
        showToast(this, msg)
    }

}
