/*
 * First step of resetting the payment password: it shows the user's masked phone, requests a
 * verification code for that phone as soon as data loads, and stores the returned CodeBean. The
 * user types the code into a grid view. On "next" the entry is compared with the bean's code; on a
 * match the screen opens PayPwdForgetOneActivity and closes itself.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_pwd_forget.*

class PayPwdForgetActivity : BaseActivity(),CodeView{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private var codePresenter = CodePresenter(this)

    override fun initView() {
        tv_title.text = "忘记密码"
        var phone = SaplingApplication.getUserBean()?.phone
        // The mask keeps the first three characters and the characters at indices 7 to 10, so
        // 13812345678 becomes 138****5678; the phone needs at least 11 characters or substring
        // throws.
        tv_pay_pwd_forget_phone.text = phone?.substring(0,3)+"****"+phone?.substring(7,11)
        pv_validate_user_phone.setPasswordVisibility(true)
    }

    override fun initData() {
        // The !! makes a missing user bean or phone throw here; the 7 is passed to the presenter
        // unchanged.
        codePresenter.getCode(SaplingApplication.getUserBean()?.phone!!,7)
    }


    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        tv_pay_pwd_forget_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Until onGetCode arrives, codeBean is null, so the null code never equals the
                // entered string (initially empty) and the mismatch toast shows.
                if(!codeBean?.code.equals(code)){
                    showToast("验证码输入不正确")
                    return
                }else{
                    var intent = Intent(this@PayPwdForgetActivity,PayPwdForgetOneActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

        })

        pv_validate_user_phone.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {

            }

            override fun onInputFinish(psw: String) {
                // code is only updated when the grid reports a finished entry.
                code = psw
            }

        })
    }

    private var code = ""
    override fun getLayoutId(): Int = R.layout.activity_pay_pwd_forget

    private var codeBean:CodeBean? = null
    override fun onGetCode(codeBean: CodeBean) {
        // The bean is kept for the comparison in the next-button handler.
        this.codeBean = codeBean
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

}
