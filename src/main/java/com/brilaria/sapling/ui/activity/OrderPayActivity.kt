/*
 * Shows the payment screen for one order, whose id and amount arrive as intent extras, and lets
 * the user pick one of four payment types and confirm. Confirming sends the request through
 * PayPresenter, or for balance payment first through UserInfoPresenter so the pay-password state
 * can be checked. Presenter results come back through the PayView and UserInfoView callbacks,
 * which launch a third-party payment flow, show a password dialog or close the screen. The screen
 * also closes when an EventPaySuccessMsg arrives on the EventBus, and onResume reads the
 * card-payment SDK's stored result after returning from it.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valbedor.mobilepayment.activity.MainActivity
import com.valbedor.mobilepayment.global.CPGlobalInfo
import com.valbedor.mobilepayment.global.ResultInfo
import com.valbedor.mobilepayment.utils.Utils
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ValbeDorBean
import com.brilaria.sapling.bean.EventPaySuccessMsg
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.bean.WxPayBean
import com.brilaria.sapling.bean.ZfbPayBean
import com.brilaria.sapling.custom.dialog.PayPwdDialogFragment
import com.brilaria.sapling.dialog.WaitDialog
import com.brilaria.sapling.mvp.presenter.PayPresenter
import com.brilaria.sapling.mvp.presenter.UserInfoPresenter
import com.brilaria.sapling.mvp.view.PayView
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.wx.WXPayUtils
import com.brilaria.sapling.utils.zfb.AliPayUtils
import com.brilaria.sapling.utils.zfb.ZfbPayResultCallBack
import kotlinx.android.synthetic.main.activity_order_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class OrderPayActivity : BaseActivity(), PayView, UserInfoView {

    /**
     * Starts at 0, so confirming without tapping any payment row takes the Alipay branch.
     */
    private var payType = 0 //0：支付宝 1：微信 2：银联 3：余额
    private var orderId = "" //订单号
    private var money = "" //金额

    /**
     * Both presenters get this activity as their view, so every request started here answers
     * through this class's override methods.
     */
    private var payPresenter = PayPresenter(this) //支付
    private var userInfoPresenter = UserInfoPresenter(this) //获取个人信息

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay
    }

    override fun initData() {

    }

    /**
     * Copies each field of the bean into a JSON object under fixed key names. It then passes the
     * JSON as a string extra "orderInfo", with "mode" set to "00", to the SDK's MainActivity. That
     * activity's outcome is read back in onResume through Utils.getResultInfo.
     */
    override fun onValbeDor(valbeDor: ValbeDorBean) {
        val intent = Intent(this, MainActivity::class.java)
        val orderInfo = JSONObject()
        orderInfo.put("MerId", valbeDor.MerId)
        orderInfo.put("MerOrderNo", valbeDor.MerOrderNo)
        orderInfo.put("TranDate", valbeDor.TranDate)
        orderInfo.put("TranTime", valbeDor.TranTime)
        orderInfo.put("OrderAmt", valbeDor.OrderAmt)
        orderInfo.put("TranType", valbeDor.TranType)
        orderInfo.put("BankInstNo", valbeDor.BankInstNo)
        orderInfo.put("RiskData", valbeDor.RiskData)
        orderInfo.put("CardTranData", valbeDor.CardTranData)
        orderInfo.put("BusiType", valbeDor.BusiType)
        orderInfo.put("AccessType", valbeDor.AccessType)
        orderInfo.put("MerBgUrl", valbeDor.MerBgUrl)
        orderInfo.put("CurryNo", valbeDor.CurryNo)
        orderInfo.put("PayTimeOut", valbeDor.PayTimeOut)
        orderInfo.put("Version", valbeDor.Version)
        orderInfo.put("CommodityMsg", valbeDor.CommodityMsg)
        orderInfo.put("MerResv", valbeDor.MerResv)
        orderInfo.put("TimeStamp", valbeDor.TimeStamp)
        orderInfo.put("RemoteAddr", valbeDor.RemoteAddr)
        orderInfo.put("Signature", valbeDor.Signature)
        Log.e("下单的参数：", orderInfo.toString())
        intent.putExtra("orderInfo", orderInfo.toString())
        intent.putExtra("mode", "00")
        startActivity(intent)
    }

    /**
     * This is the second step of balance payment. It closes the wait dialog opened by the confirm
     * button and stores the fresh user in SaplingApplication. It then branches on paypwd: a null
     * or empty value offers to set a password, anything else asks for it.
     */
    override fun onGetUserInfo(userInfoBean: UserInfoBean) {
        if (loadDialog != null) {
            if (loadDialog!!.isShowing) {
                loadDialog!!.dismiss()
            }
        }
        SaplingApplication.userBean = userInfoBean
        if (TextUtils.isEmpty(SaplingApplication.userBean?.paypwd)) {
            //没有设置支付密码
            showSetPayPwdDialog()
        } else {
            showPayPwdDialog()
        }
    }

    /**
     * The extras are read before super.onCreate. This way money and orderId are already filled if
     * the base class calls initView from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("orderId")
        money = intent.getStringExtra("money")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        tv_title.text = "订单支付"
        tv_right.text = "订单中心"
        tv_right.visibility = View.VISIBLE
        tv_order_pay_money.text = "¥ $money"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_right.setOnClickListener {
            //订单中心
            if (UserManager.isUserLogin(this)) {
                val intent = Intent(this, MyOrderActivity::class.java)
                intent.putExtra("orderType", 1)
                startActivity(intent)
            }
        }

        //支付宝支付
        ll_order_pay_zfb.setOnClickListener {
            selectType(0)
        }

        //微信支付
        ll_order_pay_wx.setOnClickListener {
            selectType(1)
        }

        //银联支付
        ll_order_pay_yl.setOnClickListener {
            selectType(2)
        }

        //余额支付
        ll_order_pay_ye.setOnClickListener {
            selectType(3)
        }

        //立即支付
        tv_order_pay_confirm.setOnClickListener {
            // Each payType value 0 to 3 starts a different presenter request. Any other value
            // makes the button do nothing.
            if (payType == 0) {
                payPresenter.payZfb(orderId, money)
            } else if (payType == 1) {
                payPresenter.payWx(orderId, money)
            } else if (payType == 2) {
                showToast("银联支付")
                payPresenter.payValbeDor(orderId, money)
            } else if (payType == 3) {
                //余额支付
                loadDialog = WaitDialog(this)
                if (loadDialog != null) {
                    if (!loadDialog!!.isShowing) {
                        loadDialog!!.show()
                    }
                }
                // Balance payment does not pay at once. It fetches the user first so onGetUserInfo
                // can check for a pay password.
                userInfoPresenter.getUserInfo(SaplingApplication.userId)
            }
        }

    }

    /**
     * 设置支付密码
     */
    private fun showSetPayPwdDialog() {
        DialogManager.showTipsDialog(this, "您还没有设置支付密码,是否前去设置?", object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                val intent = Intent(this@OrderPayActivity, PayPwdSetActivity::class.java)
                startActivity(intent)
            }

            override fun onCancle() {

            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * 输入密码的弹窗
     */
    private fun showPayPwdDialog() {
        // When confirmed, the entered password (it) is sent with pay type 3 to payPresenter.pay,
        // and the dialog is dismissed. The result arrives in onPay or onFail.
        val payPwdDialog = PayPwdDialogFragment()
        payPwdDialog.show(supportFragmentManager, "payPwd")
        payPwdDialog.setOnPayPwdConfirmListener {
            payPresenter.pay(orderId, money, 3, it)
            payPwdDialog.dismiss()
        }
    }

    /**
     * 选择支付类型
     */
    private fun selectType(position: Int) {
        // All four checkboxes are cleared before one is set, so at most one is checked. A position
        // outside 0 to 3 leaves none checked but is still stored in payType.
        payType = position

        cb_order_pay_zfb.isChecked = false
        cb_order_pay_wx.isChecked = false
        cb_order_pay_yl.isChecked = false
        cb_order_pay_ye.isChecked = false

        if (position == 0) {
            cb_order_pay_zfb.isChecked = true
        } else if (position == 1) {
            cb_order_pay_wx.isChecked = true
        } else if (position == 2) {
            cb_order_pay_yl.isChecked = true //银联支付
        } else if (position == 3) {
            cb_order_pay_ye.isChecked = true
        }
    }

    /**
     * A success message from the presenter is toasted and the screen is closed.
     */
    override fun onPay(info: String) {
        showToast(info)
        finish()
    }

    /**
     * No callback here closes the screen. It closes only through onPaySuccess if an
     * EventPaySuccessMsg is posted.
     */
    override fun onPayWx(wxPayBean: WxPayBean) {
        WXPayUtils.getInstance().pay(this, orderId, money, wxPayBean)
    }

    override fun onPayZfb(zfbPayBean: ZfbPayBean) {
        // The server-made mySign string is handed to AliPayUtils. Only the success callback toasts
        // and closes the screen.
        AliPayUtils.pay(this, zfbPayBean.mySign, object : ZfbPayResultCallBack {
            override fun onPay() {
                showToast("支付成功")
                finish()
            }

            override fun onFail(msg: String?) {

            }
        })
    }

    /**
     * Every presenter error ends here. It dismisses the wait dialog if the balance path left it
     * showing, then shows the message.
     */
    override fun onFail(msg: String) {
        if (loadDialog != null) {
            if (loadDialog!!.isShowing) {
                loadDialog!!.dismiss()
            }
        }
        showToast(msg)
    }

    /**
     * The activity is registered in onCreate and unregistered in onDestroy. While registered, any
     * EventPaySuccessMsg closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onPaySuccess(paySuccessMsg: EventPaySuccessMsg) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on every resume, including the return from the SDK's MainActivity. A null result or an
     * empty or null respCode shows nothing. A respCode of "0000" shows code, description and
     * ResultInfo.orderInfo, but only when orderInfo is non-null. Any other code shows just code
     * and description.
     */
    override fun onResume() {
        super.onResume()
        if (Utils.getResultInfo() != null) {
            val resultInfo = Utils.getResultInfo()
            if (resultInfo.respCode != null && resultInfo.respCode != "") {
                if ("0000" == resultInfo.respCode) {
                    val orderInfo = ResultInfo.orderInfo
                    if (orderInfo != null) {
                        Utils.showDialogNoFinish(this, "应答码：" + resultInfo.respCode
                                + "\n应答描述:" + resultInfo.respDesc
                                + "\n详细结果：" + orderInfo)
                    }
                } else {
                    Utils.showDialogNoFinish(this, "应答码：" + resultInfo.respCode
                            + "\n应答描述:" + resultInfo.respDesc)
                }
            }
        }
        // Runs on every resume, whether or not a result was found, and after the result has been
        // read.
        CPGlobalInfo.init()
    }


}
