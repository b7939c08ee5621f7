/*
 * First step of changing the payment password: it focuses the grid so the user can type the
 * current password, and keeps that password once the grid reports a finished entry. On "next" it
 * passes the password as the "oldPwd" extra to PayPwdModifyOneActivity and closes. Only the length
 * is tested here.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_pwd_modify.*

class PayPwdModifyActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "修改密码"
        // The grid is made focusable in touch mode and focus is requested both ways, so it can
        // take input as soon as the screen opens.
        pv_pay_pwd_modify.setFocusable(true)
        pv_pay_pwd_modify.setFocusableInTouchMode(true)
        pv_pay_pwd_modify.requestFocus()
        pv_pay_pwd_modify.requestFocusFromTouch()
    }

    override fun initData() {

    }

    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        tv_pay_pwd_modify_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An unfinished entry leaves pwd empty, so it is rejected with the six-digit
                // prompt.
                if(pwd.length<6){
                    showToast("请输入6位支付密码")
                    return
                }else{
                    val intent = Intent(this@PayPwdModifyActivity,PayPwdModifyOneActivity::class.java)
                    intent.putExtra("oldPwd",pwd)
                    startActivity(intent)
                    finish()
                }
            }

        })
        pv_pay_pwd_modify.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {

            }

            override fun onInputFinish(psw: String) {
                // Only completed entries are stored.
                pwd = psw
            }

        })
    }

    private var pwd = ""

    override fun getLayoutId(): Int = R.layout.activity_pay_pwd_modify
}
