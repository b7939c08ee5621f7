/*
 * First step of changing the phone number. It shows the current phone, requests a verification
 * code for it when asked, and checks the typed code against the one returned before opening
 * PhoneModifyTwoActivity. SendCodeCountDownTimer locks the send button for sixty seconds. The
 * countdown only starts in onGetCode, so the button stays clickable until the presenter answers
 * with a code.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.showToast

class PhoneModifyOneActivity : BaseActivity(), CodeView {
    private var codeBean: CodeBean? = null
    private var codePresenter = CodePresenter(this)
    /**
     * Counts down sixty seconds in one-second ticks. Each tick relabels the send button.
     */
    private var sendCodeCountDownTimer = SendCodeCountDownTimer(60 * 1000, 1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_modify_one
    }

    override fun initData() {

    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "修改手机号"
    }

    override fun setListener() {
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

        val tvTelOld = findViewById<TextView>(R.id.tv_tel_old)
        tvTelOld.text = SaplingApplication.getUserBean()?.phone

        val tvSendCode = findViewById<TextView>(R.id.tv_phone_modify_one_send_code)
        tvSendCode.setOnClickListener {
            // A null user bean or phone throws at the !!. Otherwise the result arrives in
            // onGetCode or onFail.
            codePresenter.getCode(SaplingApplication.getUserBean()?.phone!!, 6)
        }

        val tvNext = findViewById<TextView>(R.id.tv_phone_modify_one_next)
        tvNext.setOnClickListener {
            val enteredCode = findViewById<EditText>(R.id.et_phone_modify_one_code).text.toString()
            if (TextUtils.isEmpty(enteredCode.trim())) {
                showToast(this, "请输入验证码")
                return@setOnClickListener
            }

            // codeBean is null until a code has been received, so any non-empty entry fails here
            // before then. Only the typed text is trimmed; the stored code is compared exactly as
            // received.
            if (codeBean?.code != findViewById<EditText>(R.id.et_phone_modify_one_code).text.toString().trim()) {
                showToast(this, "验证码不正确")
                return@setOnClickListener
            }
            val intent = Intent(this, PhoneModifyTwoActivity::class.java)
            // Unlike the payment password screens, this one does not finish itself, so pressing
            // back on the next step returns here.
            startActivity(intent)
        }
    }

    override fun onGetCode(codeBean: CodeBean) {
        this.codeBean = codeBean
        sendCodeCountDownTimer.start()
    }

    override fun onFail(msg: String) {
        showToast(this, msg)
    }

    private inner class SendCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_phone_modify_one_send_code).text="重新发送"
            findViewById<TextView>(R.id.tv_phone_modify_one_send_code).isEnabled=true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds by integer division, so 59400 ms left displays 59. Every tick
            // keeps the button disabled until onFinish enables it again.
            findViewById<TextView>(R.id.tv_phone_modify_one_send_code).text="${millisUntilFinished/ 1000}秒后重发"
            findViewById<TextView>(R.id.tv_phone_modify_one_send_code).isEnabled=false
        }

    }
}
