/*
 * Withdrawal screen with three payout methods, zfb, wx and bank, whose binding state comes from
 * BoudingStatusPrestenter. The state is fetched again on every onResume and after a wx binding,
 * kept in boudingStatusBean and shown as bound or unbound labels. Each click reads the stored
 * bean: a bound method opens PayOutMoneyActivity with "type" 0, 1 or 2, and an unbound one goes to
 * its own binding path. For wx that path asks for permissions, gets the WeChat account through the
 * Umeng API, sends its uid to BoundingWxPresenter, and onBoundingWx then reloads the state.
 */
package com.brilaria.sapling.ui.activity

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BoudingStatusBean
import com.brilaria.sapling.mvp.presenter.BoudingStatusPrestenter
import com.brilaria.sapling.mvp.presenter.BoundingWxPresenter
import com.brilaria.sapling.mvp.view.BoudingStatusView
import com.brilaria.sapling.mvp.view.BoundingWxView
import com.brilaria.sapling.utils.showToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_pay_out.*

//提现界面
class PayOutActivity : BaseActivity(), BoudingStatusView, BoundingWxView {

    //绑定状态的Bean
    private var boudingStatusBean: BoudingStatusBean? = null

    //绑定状态的Presenter
    private val boudingStatusPrestenter = BoudingStatusPrestenter(this)

    //绑定微信的Presenter
    private var boundingWxPresenter = BoundingWxPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_pay_out

    override fun initView() {

        tv_title.text = "提现"
        tv_right.text = "提现说明"
        tv_right.visibility = View.VISIBLE

    }

    override fun setListener() {

        iv_back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                finish()

            }
        })

        tv_right.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                var intent = Intent(this@PayOutActivity, WebFromActivity::class.java)

                intent.putExtra("type", 1)

                startActivity(intent)

            }
        })

        //绑定支付宝
        ll_pay_out_zfb.setOnClickListener(object : View.OnClickListener {

            // Until the first status reply arrives, or after a failed one, the bean is null and
            // every click takes the unbound branch.
            override fun onClick(v: View?) {

                //已经绑定
                if (boudingStatusBean != null && boudingStatusBean?.zfb == 1) {

                    //跳转到提现界面
                    var intent = Intent(this@PayOutActivity, PayOutMoneyActivity::class.java)
                    // This file sends "type" 0 for zfb, 1 for wx and 2 for bank to
                    // PayOutMoneyActivity.
                    intent.putExtra("type", 0)
                    startActivity(intent)


                } else {

                    //跳转到验证用户手机界面
                    var intent = Intent(this@PayOutActivity, ValidateUserPhoneActivity::class.java)
                    // The phone check gets the same "type" 0 used for zfb.
                    intent.putExtra("type", 0)
                    startActivity(intent)

                }

            }
        })

        //绑定微信
        ll_pay_out_wx.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                //已经绑定
                if (boudingStatusBean != null && boudingStatusBean?.wx == 1) {

                    //提现微信
                    var intent = Intent(this@PayOutActivity, PayOutMoneyActivity::class.java)
                    intent.putExtra("type", 1)
                    startActivity(intent)

                } else {

                    boundingWx()

                }

            }
        })

        //绑定银行卡
        ll_pay_out_yhk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                //已经绑定
                if (boudingStatusBean != null && boudingStatusBean?.bank == 1) {

                    //提现银行卡
                    var intent = Intent(this@PayOutActivity, PayOutMoneyActivity::class.java)
                    intent.putExtra("type", 2)
                    startActivity(intent)

                } else {

                    // An unbound bank goes straight to BoudingBankActivity, with no phone check
                    // and no "type" extra.
                    var intent = Intent(this@PayOutActivity, BoudingBankActivity::class.java)
                    startActivity(intent)

                }

            }
        })

    }

    override fun initData() {
    }

    // The status is fetched here rather than in initData, so coming back from a binding screen
    // shows the new state.
    override fun onResume() {
        super.onResume()

        getData()

    }

    //获取绑定状态回调
    override fun onGetBoudingStatus(boudingStatusBean: BoudingStatusBean) {

        this.boudingStatusBean = boudingStatusBean

        // A value of 1 for a method counts as bound and any other value as unbound; isSelected
        // puts the label in the selected state.
        if (boudingStatusBean.zfb == 1) {

            tv_pay_out_bounding_zfb.isSelected = true

            tv_pay_out_bounding_zfb.text = "已绑定"

        } else {

            tv_pay_out_bounding_zfb.isSelected = false

            tv_pay_out_bounding_zfb.text = "未绑定"

        }

        if (boudingStatusBean.wx == 1) {

            tv_pay_out_bounding_wx.isSelected = true

            tv_pay_out_bounding_wx.text = "已绑定"

        } else {

            tv_pay_out_bounding_wx.isSelected = false

            tv_pay_out_bounding_wx.text = "未绑定"

        }

        if (boudingStatusBean.bank == 1) {

            tv_pay_out_bounding_bank.isSelected = true

            tv_pay_out_bounding_bank.text = "已绑定"

        } else {

            tv_pay_out_bounding_bank.isSelected = false

            tv_pay_out_bounding_bank.text = "未绑定"

        }

    }

    //绑定微信回调
    override fun onBoundingWx(info: String) {

        // Fetching the status again updates the labels and the bean, so the next wx click goes to
        // withdrawal instead of authorizing again.
        showToast(info)

        getData()

    }

    //获取绑定状态
    private fun getData() {

        boudingStatusPrestenter.getBoudingStatus()

    }

    override fun onFail(msg: String) {

        showToast(msg)

    }

    // RxPermissions emits one Boolean that is true only when all six permissions are granted; only
    // then does Umeng start WeChat authorization, with LoginUMAuthListener taking the result.
    fun boundingWx() {

        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean?) {

                    if (granted!!) {

                        UMShareAPI.get(this@PayOutActivity).getPlatformInfo(
                            this@PayOutActivity,
                            SHARE_MEDIA.WEIXIN,
                            LoginUMAuthListener()
                        )

                    } else {

                        showToast("请允许相应的权限")

                    }

                }
            })

    }

    //微信授权信息回调，取得uid后绑定微信
    private inner class LoginUMAuthListener : UMAuthListener {
        /**
         * Only the "uid" entry is used; when data is null no binding request is sent and only the
         * action is logged.
         */
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {

            var uid: String = ""

            data?.let {

                for (entry in data.entries) {

                    Log.i("aaaaaaaa", entry.key)

                    if (entry.key == "uid") {

                        uid = entry.value

                    }

                    if (entry.key == "name") {

                        val name = entry.value

                    }

                    if (entry.key == "iconurl") {

                        val iconUrl = entry.value

                    }

                }

                // The reply comes back through onBoundingWx, or through onFail.
                boundingWxPresenter.boundingWx(uid)

            }

            Log.i("aaaaaaaononComplete", action.toString())

        }

        /**
         * A cancel or an error is only logged, so no message is shown and the binding state stays
         * as it was.
         */
        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

            Log.i("aaaaaaaonCancel", action.toString())

        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {

            Log.i("aaaaaaaonError", t?.message.toString())

        }

        override fun onStart(platform: SHARE_MEDIA?) {
            Log.i("aaaaaaaonStart", platform.toString())
        }

    }

}
