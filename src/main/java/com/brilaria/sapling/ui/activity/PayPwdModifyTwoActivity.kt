/*
 * Confirmation step of the payment password change. The new password arrives as the pin extra, and
 * the user types it again into a grid. When the two match, the presenter is asked to apply the
 * change together with the old password. On success the returned message is shown and the screen
 * closes. On failure only the message is shown, so the user can try again.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.mvp.presenter.PayPwdModifyPresenter
import com.brilaria.sapling.mvp.view.PayPwdModifyView
import com.brilaria.sapling.utils.showToast

class PayPwdModifyTwoActivity : BaseActivity(), PayPwdModifyView {
    private var pin: String = ""
    private var oldPwd: String = ""
    private var pwd: String = ""
    /**
     * The presenter is built with this activity as its view, so its results come back through
     * onModifyPayPwd and onFail.
     */
    private var payPwdModifyPresenter = PayPwdModifyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        pin = intent.getStringExtra("pin")
        oldPwd = intent.getStringExtra("oldPwd")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_pwd_modify_two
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

        val tvPayPwdModifyTwoNext = findViewById<TextView>(R.id.tv_pay_pwd_modify_two_next)
        tvPayPwdModifyTwoNext.setOnClickListener {
            // pwd is empty until the grid reports a complete entry, so pressing the button early
            // fails this comparison and shows the mismatch message.
            if (pin != pwd) {
                showToast(this@PayPwdModifyTwoActivity, "两次输入的密码不一致")
                return@setOnClickListener
            }
            payPwdModifyPresenter.modifyPayPwd(oldPwd, pin, pin)

        }

        val pvPayPwdModifyTwo = findViewById<GridPasswordView>(R.id.pv_pay_pwd_modify_two)
        pvPayPwdModifyTwo.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {
            }

            // Only completed entries update pwd, because onTextChanged does nothing. pwd therefore
            // keeps the last full entry.
            override fun onInputFinish(psw: String) {
                pwd = psw
            }
        })
    }

    override fun onModifyPayPwd(info: String) {
        showToast(this@PayPwdModifyTwoActivity, info)
        finish()
    }

    override fun onFail(msg: String) {
        showToast(this@PayPwdModifyTwoActivity, msg)
    }

}
