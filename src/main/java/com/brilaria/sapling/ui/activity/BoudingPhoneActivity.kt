/*
 * Binds a phone number to the user id passed in the intent extra "id", using an SMS code. Tapping
 * send checks the number, shows a WaitDialog, stores the number in codePhone and asks
 * CodePresenter for a code. onGetCode keeps the CodeBean and starts a countdown that disables the
 * send button. Binding needs the typed code to equal codeBean.code and the current number to equal
 * codePhone; it then calls BoudingPhonePresenter, which on success returns the new uid as the
 * result extra "id" with RESULT_OK. Every presenter callback first dismisses the dialog.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.bean.NewInfo
import com.brilaria.sapling.dialog.WaitDialog
import com.brilaria.sapling.mvp.presenter.BoudingPhonePresenter
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.BoudingPhoneView
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_bouding_phone.*

class BoudingPhoneActivity : BaseActivity(), BoudingPhoneView, CodeView {
    /**
     * 绑定手机号
     */
    private var codeBean: CodeBean? = null
    // The number the code in codeBean was sent to: only it is bound.
    private var codePhone = ""
    // Runs for 60000 ms and ticks every 1000 ms, which keeps the send button disabled for about a
    // minute after each code.
    private val sendCodeCountDownTimer = SendCodeCountDownTimer(60000, 1000)
    private var codePresenter = CodePresenter(this)
    private var boudingPhonePresenter = BoudingPhonePresenter(this)
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bouding_phone
    }

    override fun initView() {
        tv_title.text = "绑定手机号"
        // This id is sent along with the number when binding.
        userId = intent.getStringExtra("id")
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_bounding_phone_code.setOnClickListener {
            if (checkPhone()) {
               loadDialog = WaitDialog(this)
                if (loadDialog != null) if (!loadDialog!!.isShowing) loadDialog!!.show()
                // Clearing the old code before the new request means a previous code cannot be
                // used while the new one is pending, or after that request fails.
                codeBean = null
                codePhone = et_phone_binding_phone.text.toString().trim()
                // The value 7 is passed as the code request type.
                codePresenter.getCode(et_phone_binding_phone.text.toString().trim(),7)
            }
        }
        btn_phone_binding.setOnClickListener {
            if (!checkPhone()) return@setOnClickListener
            // If codeBean is null (no code received yet, or reset when a new one was requested),
            // code is null. Null never equals the typed text, so the wrong-code toast shows.
            val code = codeBean?.code
            if (code != et_phone_binding_code.text.toString().trim()) {
                showToast("验证码不正确")
                return@setOnClickListener
            }
            // The number may be edited after sending. For example, a code sent to number A is
            // refused when the field now holds number B.
            if (et_phone_binding_phone.text.toString().trim() != codePhone) {
                showToast("手机号与接收验证码的手机号不一致")
                return@setOnClickListener
            }
            loadDialog = WaitDialog(this)
            if (loadDialog != null) if (!loadDialog!!.isShowing) loadDialog!!.show()
            boudingPhonePresenter.boudingPhone(et_phone_binding_phone.text.toString().trim(),userId)
        }

    }
    /**
     * 验证手机号码
     */
    private fun checkPhone(): Boolean {

        // The empty check runs first, so blank input gets its own message before the format check
        // in utils' checkPhone.
        if (TextUtils.isEmpty(et_phone_binding_phone.text.toString().trim())) {
            showToast("请输入手机号")
            return false
        }
        if (!checkPhone(et_phone_binding_phone.text.toString().trim())) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    override fun initData() {
    }


    // The new uid goes back to the caller as extra "id", and the screen then closes.
    override fun onBoudingPhone(info: String, data: NewInfo) {
        if (loadDialog != null) if (loadDialog!!.isShowing) loadDialog!!.dismiss()
        showToast(info)
        val intent = Intent()
        intent.putExtra("id", data.newUid)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onGetCode(codeBean: CodeBean) {
        if (loadDialog != null) if (loadDialog!!.isShowing) loadDialog!!.dismiss()
        this.codeBean = codeBean
        sendCodeCountDownTimer.start()

    }

    // The countdown does not start on failure, so the send button stays enabled for another try.
    override fun onFail(msg: String) {
        if (loadDialog != null) if (loadDialog!!.isShowing) loadDialog!!.dismiss()
        showToast(msg)
    }
    /**
     *发送验证码的CountDownTimer
     */
    private inner class SendCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * @param millisUntilFinished The amount of time until finished.
         */
        override fun onTick(millisUntilFinished: Long) {

            // Converts milliseconds to whole seconds. For example, 42500 ms left shows "42秒后重发".
            tv_bounding_phone_code.text = (millisUntilFinished / 1000).toString() + "秒后重发"
            tv_bounding_phone_code.isEnabled = false
        }

        /**
         * When the countdown ends, the button is enabled again so a new code can be requested.
         */
        override fun onFinish() {
            tv_bounding_phone_code.text = "重新发送"
            tv_bounding_phone_code.isEnabled = true

        }
    }
}
