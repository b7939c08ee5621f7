/*
 * Confirmation step for setting or resetting the payment password. It takes the pin chosen on the
 * previous screen from the intent, asks for it again and, when both match, sends it through
 * PayPwdForgetPresenter. On success it shows the server message and closes; the setup variant
 * (type 1) also posts EventUpdateUserInfoMsg. Failures only show the message.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.view.View
import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.mvp.presenter.PayPwdForgetPresenter
import com.brilaria.sapling.mvp.view.PayPwdForgetView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_pwd_forget_two.*
import org.greenrobot.eventbus.EventBus

class PayPwdForgetTwoActivity : BaseActivity(),PayPwdForgetView{


    override fun onCreate(savedInstanceState: Bundle?) {
        // The pin comes from the "pin" extra that PayPwdForgetOneActivity puts on the intent.
        pin = intent.getStringExtra("pin")
        if(intent.hasExtra("type")){
            type = intent.getIntExtra("type",0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {

    }

    override fun initView() {
        if(type == 0){
            tv_title.text = "忘记密码"
        }else if(type == 1){
            tv_title.text = "设置密码"
        }
    }


    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        tv_pay_pwd_forget_two_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The check is an exact string comparison; pwd stays empty until the grid is
                // filled, so a partial entry also gets the mismatch toast.
                if(!pin.equals(pwd)){
                    showToast("两次输入的密码不一致")
                    return
                }else{
                    // The pin is sent as both arguments because the two entries were just found
                    // equal.
                    payPwdForgetPresenter.forgetPayPwd(pin,pin)
                }
            }

        })

        pv_pay_pwd_forget_two.setOnPasswordChangedListener(object :
            GridPasswordView.OnPasswordChangedListener {
            override fun onTextChanged(psw: String?) {

            }

            override fun onInputFinish(psw: String) {
                pwd = psw
            }

        })

    }

    private var type = 0    //0-忘记密码  1-设置密码
    private var pin = ""
    private var pwd = ""
    private var payPwdForgetPresenter = PayPwdForgetPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_pay_pwd_forget_two

    override fun onForgetPayPwd(info: String) {
        showToast(info)
        finish()
        // Only the setup flow notifies subscribers; the reset flow just closes.
        if(type == 1){
            EventBus.getDefault().post(EventUpdateUserInfoMsg())
        }
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

}
