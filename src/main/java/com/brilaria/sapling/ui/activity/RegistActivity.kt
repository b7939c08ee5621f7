/*
 * Registration screen that checks the form locally, fetches an SMS code through CodePresenter and
 * registers through RegisterPresenter. Tapping "get code" sets isGetCode, and onGetCode or onFail
 * clears it. onGetCode also stores the returned CodeBean and starts the resend countdown.
 * Registering runs validateData first, which compares the typed code with that stored CodeBean, so
 * a code must arrive before registration can pass.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.bean.UserIdBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.presenter.RegisterPresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.mvp.view.RegisterView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.checkPwd
import com.brilaria.sapling.utils.showToast

class RegistActivity : BaseActivity(),CodeView,RegisterView {
    /**
     * One timer instance is reused, so each onGetCode restarts the same 60-second countdown with
     * one-second ticks.
     */
    private val sendCodeCountDownTimer: SendCodeCountDownTimer = SendCodeCountDownTimer(60000, 1000)
    /**
     * True while a code request is pending, so repeat taps are ignored until onGetCode or onFail
     * resets it.
     */
    private var isGetCode: Boolean = false
    /**
     * Stays null until onGetCode runs. While null, validateData rejects every typed code because a
     * non-null string never equals null.
     */
    private var codeBean: CodeBean? = null
    private var codePresenter = CodePresenter(this)
    private var registerPresenter = RegisterPresenter(this)
    private inner class SendCodeCountDownTimer//第一个参数表示总时间，第二个参数表示间隔时间。
    (millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        // After the full 60 seconds, the link gets resend text and is enabled again so a new
        // request can be made.
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_register_get_code).text = "重新发送"
            findViewById<TextView>(R.id.tv_register_get_code).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining time: 45700 ms shows 45. The link stays
            // disabled on each tick, so taps do nothing during the countdown.
            findViewById<TextView>(R.id.tv_register_get_code).text = ""+ millisUntilFinished / 1000 + "秒后重发"
            findViewById<TextView>(R.id.tv_register_get_code).isEnabled = false
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_register_login).setOnClickListener {
            finish()
        }

        // Every field is trimmed before it is sent, and the inviter phone is passed even when
        // empty.
        findViewById<Button>(R.id.btn_register_login).setOnClickListener {
            if(validateData()){
                registerPresenter.register(findViewById<EditText>(R.id.et_register_name).text.toString().trim(),
                    findViewById<EditText>(R.id.et_register_phone).text.toString().trim(),
                    findViewById<EditText>(R.id.et_register_code).text.toString().trim(),
                    findViewById<EditText>(R.id.et_register_pwd).text.toString().trim(),
                    findViewById<EditText>(R.id.et_register_invite_phone).text.toString().trim())
            }

        }


        // Needs a valid phone and no pending request. The phone text is passed without trimming
        // here.
        findViewById<TextView>(R.id.tv_register_get_code).setOnClickListener {
            if(validatePhone()){

                if(!isGetCode){
                    isGetCode = true
                    codePresenter.getCode(findViewById<EditText>(R.id.et_register_phone).text.toString(),0) }
            }

        }
        findViewById<TextView>(R.id.tv_register_protocol).setOnClickListener {
            val intent = Intent(this,WebFromActivity::class.java)
            intent.putExtra("type",0)
            startActivity(intent)
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_regist
    }

    override fun initData() {

    }

    override fun initView() {

    }

    /**
     * Returns false with a toast when the trimmed phone is empty or fails checkPhone.
     */
    private fun validatePhone():Boolean{
        var phone = findViewById<EditText>(R.id.et_register_phone).text.toString()
        if (TextUtils.isEmpty(phone.trim())){
            showToast("请输入手机号")
            return false
        }
        if (!checkPhone(phone.trim())){
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }
    /**
     * Stops at the first failure with a toast, in this order: nickname, phone, code (non-empty, at
     * least 6 chars, equal to the fetched code), password via checkPwd, inviter phone only if
     * filled in, then the protocol checkbox.
     */
    private fun validateData():Boolean{
        var name = findViewById<EditText>(R.id.et_register_name).text.toString().trim()
        if (TextUtils.isEmpty(name)){
            showToast("请输入昵称")
            return false
        }
        var phone = findViewById<EditText>(R.id.et_register_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号")
            return false
        }
        if (!checkPhone(phone)){
            showToast("请输入正确的手机号")
            return false
        }
        var code = findViewById<EditText>(R.id.et_register_code).text.toString().trim()
        if (TextUtils.isEmpty(code)){
            showToast("请输入验证码")
            return false
        }
        if(code.length < 6){
            showToast("请输入6位验证码")
            return false
        }
        if(code != codeBean?.code){
            showToast("验证码不正确")
            return false
        }
        var pwd = findViewById<EditText>(R.id.et_register_pwd).text.toString().trim()
        if (TextUtils.isEmpty(pwd)){
            showToast("请输入密码")
            return false
        }
        if(!checkPwd(pwd)){
            showToast("请输入6-16位密码")
            return false
        }
        var invitePhone = findViewById<EditText>(R.id.et_register_invite_phone).text.toString().trim()
        if(!TextUtils.isEmpty(invitePhone)){
            if(!checkPhone(invitePhone)){
                showToast("请输入正确的邀请人手机号")
                return false
            }
        }
        var cb = findViewById<CheckBox>(R.id.cb_register_protocol)
        if(!cb.isChecked){
            showToast("请阅读并同意平台服务协议")
            return false
        }
        return true
    }

    /**
     * The flag is cleared here, but the countdown now keeps the link disabled, so a new request is
     * still blocked.
     */
    override fun onGetCode(codeBean: CodeBean) {
        this.codeBean = codeBean
        isGetCode = false
        sendCodeCountDownTimer.start()

    }

    override fun onRegister(userIdBean: UserIdBean) {

        showToast("注册成功！")
        finish()

    }

    /**
     * This one override serves both views, so a failed code request or a failed registration both
     * clear isGetCode. No countdown starts, so the link stays usable for a retry.
     */
    override fun onFail(msg: String) {
        isGetCode = false
        showToast(msg)
    }
}
