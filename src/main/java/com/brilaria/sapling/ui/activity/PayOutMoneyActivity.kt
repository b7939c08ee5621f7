/*
 * Withdrawal screen: it shows the user's available balance, reads an amount, maps the launch
 * "type" extra to a pay type and sends both to PayOutPresenter. The presenter answers through the
 * PayOutView callbacks. On success the screen shows the message, closes and posts an
 * EventUpdateUserInfoMsg; on failure it only shows the message.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.bean.PayOutBean
import com.brilaria.sapling.mvp.presenter.PayOutPresenter
import com.brilaria.sapling.mvp.view.PayOutView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_out_money.*
import org.greenrobot.eventbus.EventBus

class PayOutMoneyActivity : BaseActivity(),PayOutView{

    private var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so the value is already set for anything that
        // setup triggers.
        type = intent.getIntExtra("type",0)
        super.onCreate(savedInstanceState)
    }
    override fun initData() {

    }

    override fun initView() {
        tv_title.text = "提现"
        // The balance is read once from the cached user bean on SaplingApplication, and nothing in
        // this screen updates the text afterwards.
        tv_pay_out_money.text = "可用金额"+SaplingApplication.getUserBean()?.mymoney+"元"
    }

    override fun setListener() {

        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        tv_pay_out_money_post.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val money = et_pay_out_money.getText().toString()
                // Only blank input is rejected here, and whitespace-only input counts as blank;
                // the amount itself is not validated before being trimmed and sent.
                if(TextUtils.isEmpty(money.trim())){
                    showToast("请输入提现金额")
                    return
                }

                var payType = 0
                // Type 0 maps to payType 1 and type 2 to payType 2; type 1 and any other value
                // leave payType at 0.
                if(type == 0){
                    payType = 1
                }else if(type == 1){

                }else if(type == 2){
                    payType = 2
                }
                payOutPresenter.payOut(payType,et_pay_out_money.getText().toString().trim())

            }

        })
    }

    private var payOutPresenter = PayOutPresenter(this)

    /**
     * The success path shows the server message, closes the screen, then notifies EventBus
     * subscribers that user info should be updated.
     */
    override fun onPayOut(payOutBean: PayOutBean, info: String) {
        showToast(info)
        finish()
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_out_money
}
