/*
 * Drives a password reset by SMS code: tapping the get-code text validates the phone, records it
 * in codePhone and asks CodePresenter for a code, whose CodeBean arrives in onGetCode and starts a
 * 60-second resend countdown. The confirm tap runs validateData, which compares the typed code
 * with the received one and the typed phone with codePhone, before PwdForgetPresenter submits the
 * phone and new password. Both presenters report back through this activity as CodeView and
 * PwdForgetView, so onFail handles failures from either one, and a successful reset moves the user
 * to LoginActivity.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.presenter.PwdForgetPresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.mvp.view.PwdForgetView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.checkPwd
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pwd_forget.*

class PwdForgetActivity : BaseActivity(), CodeView, PwdForgetView {

    // Holds the last code received and stays null until onGetCode runs, so validateData rejects
    // any typed code before then.
    private var codeBean: CodeBean? = null
    // The number the code in codeBean was sent to: the reset goes only to it.
    private var codePhone = ""
    // True while a code request is pending; it is set on the get-code tap and cleared by onGetCode
    // or onFail, so repeated taps send only one request.
    private var isGetCode = false
    // Counts down 60 seconds in 1-second ticks and keeps the get-code text disabled until onFinish
    // enables it again.
    private val sendCodeCountDownTimer = SendCodeCountDownTimer(60000L, 1000L)
    private var codePresenter = CodePresenter(this)
    private var pwdForgetPresenter = PwdForgetPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {

    }

    override fun initView() {
        tv_title.text = "找回密码"
    }

    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tv_forget_pwd_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validatePhone()) {
                    return
                }

                if (isGetCode) {
                    return
                }
                isGetCode = true

                // Clearing the old code first means a code from an earlier request cannot pass
                // validateData while the new one is pending.
                codeBean = null
                codePhone = et_forget_pwd_phone.text.toString().trim()
                codePresenter.getCode(et_forget_pwd_phone.text.toString(), 5)
            }
        })

        tv_forget_pwd_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validateData()) return

                pwdForgetPresenter.forgetPwd(et_forget_pwd_phone.text.toString().trim(), et_forget_pwd_new_pwd.text.toString().trim())
            }
        })
    }

    private fun validatePhone() : Boolean {
        if (TextUtils.isEmpty(et_forget_pwd_phone.text.toString().trim())) {
            showToast(this, "请输入手机号")
            return false
        }

        if (!checkPhone(et_forget_pwd_phone.text.toString().trim())) {
            showToast(this, "请输入正确的手机号")
            return false
        }

        return true
    }

    private fun validateData() : Boolean {
        if (TextUtils.isEmpty(et_forget_pwd_phone.text.toString().trim())) {
            showToast(this, "请输入手机号")
            return false
        }

        if (!checkPhone(et_forget_pwd_phone.text.toString().trim())) {
            showToast(this, "请输入正确的手机号")
            return false
        }

        if (TextUtils.isEmpty(et_forget_pwd_code.text.toString().trim())) {
            showToast(this, "请输入验证码")
            return false
        }

        // The length check runs before the match so that a short entry gets its own message:
        // "1234" fails here, not at the comparison below.
        if (et_forget_pwd_code.text.toString().trim().length < 6) {
            showToast(this, "请输入6位验证码")
            return false
        }

        // While codeBean is null, codeBean?.code is null and never equals the trimmed text, so
        // every entry is rejected until a code has arrived.
        if (et_forget_pwd_code.text.toString().trim() != codeBean?.code) {
            showToast(this, "验证码不正确")
            return false
        }

        // Catches a phone number edited after the code was sent: if the code went to one number
        // and the field now holds another, the reset is refused.
        if (et_forget_pwd_phone.text.toString().trim() != codePhone) {
            showToast(this, "手机号与接收验证码的手机号不一致")
            return false
        }

        if (TextUtils.isEmpty(et_forget_pwd_new_pwd.text.toString().trim())) {
            showToast(this, "请输入新密码")
            return false
        }

        if (!checkPwd(et_forget_pwd_new_pwd.text.toString().trim())) {
            showToast(this, "请输入6-16位密码")
            return false
        }

        if (et_forget_pwd_new_pwd.text.toString().trim() != et_forget_pwd_new_pwd_again.text.toString().trim()) {
            showToast(this, "两次密码输入不一致")
            return false
        }

        return true
    }

    override fun onGetCode(codeBean: CodeBean) {
        this.codeBean = codeBean

        isGetCode = false

        // The countdown starts only after a code arrives, so a failed request leaves the button
        // enabled for another try.
        sendCodeCountDownTimer.start()
    }

    override fun onForgetPwd(info: String) {
        showToast(this, info)

        startActivity(Intent(this, LoginActivity::class.java))

        finish()
    }

    override fun onFail(msg: String) {
        isGetCode = false

        showToast(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_forget
    }

    private inner class SendCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tv_forget_pwd_get_code.text = "重新发送"
            tv_forget_pwd_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 42500 ms left shows as 42秒后重发; disabling the
            // view on each tick keeps it from taking taps for the whole countdown.
            tv_forget_pwd_get_code.text = "${millisUntilFinished / 1000}秒后重发"
            tv_forget_pwd_get_code.isEnabled = false
        }

    }
}
