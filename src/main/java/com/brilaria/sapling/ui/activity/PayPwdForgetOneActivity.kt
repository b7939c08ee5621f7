/*
 * Collects the new payment password, titled either as a reset (type 0) or a first-time setup (type
 * 1). The entry is kept once the grid is filled. On "next" it is forwarded with the type, as "pin"
 * and "type" extras, to PayPwdForgetTwoActivity for confirmation, and this screen closes.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_pwd_forget_one.*

class PayPwdForgetOneActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the extra, type stays 0, which is the reset variant.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {

    }

    override fun initView() {
        // Values other than 0 and 1 leave the title and tip as the layout defines them.
        if(type == 0){
            tv_title.text = "忘记密码"
            tv_pay_pwd_forget_one_tip.text = "请输入新的支付密码"
        }else if(type == 1){
            tv_title.text = "设置密码"
            tv_pay_pwd_forget_one_tip.text = "请输入支付密码"
        }
    }


    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        tv_pay_pwd_forget_one_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // pwd stays empty until the grid finishes, so an incomplete entry fails this
                // length check.
                if(pwd.length<6){
                    showToast("请输入6位支付密码")
                    return
                }else{
                    var intent = Intent(this@PayPwdForgetOneActivity,PayPwdForgetTwoActivity::class.java)
                    intent.putExtra("type",type)
                    intent.putExtra("pin",pwd)
                    startActivity(intent)
                    finish()
                }
            }

        })

        pv_pay_pwd_forget_one.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener{
            override fun onTextChanged(psw: String?) {

            }

            override fun onInputFinish(psw: String) {
                // The finished entry is stored for the next-button check.
                pwd = psw
            }

        })
    }

    private var pwd = ""
    private var type = 0

    override fun getLayoutId(): Int = R.layout.activity_pay_pwd_forget_one
}
