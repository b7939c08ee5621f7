/*
 * Second step of changing the account's phone number. The user types a new number and asks for a
 * code; the code the server returns is kept and compared with what the user types on confirm. If
 * they match, the edit-user-info request is sent with the new phone and every other field copied
 * from the cached user. On success, the cached user's phone is updated, an update event is posted
 * and the screen closes. A countdown timer keeps the send button disabled for a minute once a code
 * has been delivered.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.presenter.UserInfoEditPresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.mvp.view.UserInfoEditView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_phone_modify_two.*
import org.greenrobot.eventbus.EventBus

class PhoneModifyTwoActivity:BaseActivity(),CodeView,UserInfoEditView {

    /**
     * Runs for 60 000 ms with 1 000 ms ticks, so the button label counts down in whole seconds.
     */
    private var sendCodeCountDownTimer: SendCodeCountDownTimer = SendCodeCountDownTimer(60000, 1000)
    private var codePresenter: CodePresenter = CodePresenter(this)
    /**
     * Stays null until onGetCode runs, so confirming before any code arrives fails the comparison
     * and shows the wrong-code toast.
     */
    private var codeBean: CodeBean? = null
    private var userInfoEditPresenter = UserInfoEditPresenter(this)
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_modify_two
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun initView() {
        tv_title.text = "修改手机号"
    }

    override fun initData() {
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_phone_modify_two_send_code.setOnClickListener {
            // Only a number that passes the empty and format checks reaches the presenter.
            if (!validatePhone()) return@setOnClickListener
            codePresenter.getCode(et_phone_modify_two_phone.text.toString().trim(), 7)
        }

        tv_phone_modify_two_confirm.setOnClickListener {
            val phoneCode = et_phone_modify_two_code.text.toString().trim()
            if (TextUtils.isEmpty(phoneCode)) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            // The check is local: the typed code must equal the last code the server returned, and
            // a newer request replaces the stored one.
            if (codeBean?.code != et_phone_modify_two_code.text.toString().trim()) {
                showToast("验证码不正确")
                return@setOnClickListener
            }
            // Needs a cached user (the !! throws otherwise); nick, region ids and address are
            // resent as cached, so only the phone changes.
            val user = SaplingApplication.userBean!!
            userInfoEditPresenter.editUserInfo(user.nick, et_phone_modify_two_phone.text.toString().trim(), user.pid, user.cid, user.aid, user.adress, HashMap())
        }
    }

    // Returns true when the entered phone number is present and well-formed
    private fun validatePhone(): Boolean {
        val phoneNum = et_phone_modify_two_phone.text.toString().trim()
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请输入新手机号")
            return false
        }
        if (!checkPhone(et_phone_modify_two_phone.text.toString().trim())) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    override fun onGetCode(codeBean: CodeBean) {
        // The timer starts only on a successful response, so a failed request leaves the button
        // enabled.
        this.codeBean = codeBean
        //获取验证码成功
        sendCodeCountDownTimer.start()
    }

    override fun onEditUserInfo(info: String) {
        showToast(info)
        // Updates the cached user before posting the event, so listeners that refresh from it see
        // the new number.
        SaplingApplication.userBean?.phone = et_phone_modify_two_phone.text.toString().trim()
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
        finish()
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    private inner class SendCodeCountDownTimer : CountDownTimer {

        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval) {}

        override fun onTick(millisUntilFinished: Long) {
            // For example, 45 000 ms left shows "45秒后重发".
            tv_phone_modify_two_send_code.text = (millisUntilFinished / 1000).toString() + "秒后重发"
            tv_phone_modify_two_send_code.isEnabled = false
        }

        override fun onFinish() {
            tv_phone_modify_two_send_code.text = "重新发送"
            tv_phone_modify_two_send_code.isEnabled = true
        }
    }
}
