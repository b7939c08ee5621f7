/*
 * Shows whether the zfb, wx and bank payout accounts are bound, and sends each tap to a binding or
 * management flow. Status is reloaded through BoudingStatusPrestenter on every onResume. It is
 * cached in boudingStatusBean and drawn onto three labels in onGetBoudingStatus. The click
 * handlers read that cache, so until the first response arrives every account counts as unbound.
 * WeChat binding stays on this screen: once permissions are granted, the Umeng SDK fetches the
 * WeChat profile, LoginUMAuthListener passes its uid to BoundingWxPresenter, and onBoundingWx
 * reloads the status.
 */
package com.brilaria.sapling.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log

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
import kotlinx.android.synthetic.main.activity_bouding_modify.*

/**
 * 绑定信息修改
 */
class BoudingModifyActivity : BaseActivity(), BoudingStatusView, BoundingWxView {

    // Holds the last status received. Each reload replaces it and nothing clears it.
    private var boudingStatusBean: BoudingStatusBean? = null
    // Both presenters take this activity as their view and report back through onGetBoudingStatus,
    // onBoundingWx or onFail.
    private var boudingStatusPrestenter = BoudingStatusPrestenter(this)
    private var boundingWxPresenter = BoundingWxPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bouding_modify
    }

    override fun initView() {
        tv_title.text = "绑定信息"
    }

    override fun setListener() {

        iv_back.setOnClickListener {
            finish()
        }

        // A bound zfb account opens BoudingZfbActivity for management. Anything else goes to
        // ValidateUserPhoneActivity with type 2 to start binding.
        ll_bounding_modify_zfb.setOnClickListener {
            //判断绑定状况，如果绑定了就跳转过去管理绑定，没绑定直接走绑定
            if (boudingStatusBean != null && boudingStatusBean!!.zfb == 1) {
                var intent = Intent(this, BoudingZfbActivity::class.java)
                startActivity(intent)
            } else {
                var intent = Intent(this, ValidateUserPhoneActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)

            }
        }
        // Binding starts only when WeChat is not marked bound, so a tap on a bound WeChat row does
        // nothing.
        ll_bounding_modify_wx.setOnClickListener {
            if (boudingStatusBean == null || boudingStatusBean!!.wx != 1)
                boundingWx()
        }
        // BoudingBankActivity opens in every case, and only the type extra changes: 1 when bank is
        // 1, else 0. For example, bank 0 or no status yet gives type 0.
        ll_bounding_modify_yhk.setOnClickListener {
            //判断绑定状况，如果绑定了就跳转过去管理绑定，没绑定直接走绑定
            var type = 0
            if (boudingStatusBean != null && boudingStatusBean!!.bank == 1) {
                type = 1
            }
            var intent = Intent(this, BoudingBankActivity::class.java)
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    // Reloading here means that coming back from the zfb, phone-validation or bank screens shows
    // the new state.
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        boudingStatusPrestenter.getBoudingStatus()
    }

    override fun initData() {
    }

    // Each flag must equal exactly 1 to show 已绑定 and set isSelected. Any other value, such as 0 or
    // 2, shows 未绑定.
    override fun onGetBoudingStatus(boudingStatusBean: BoudingStatusBean) {
        this.boudingStatusBean = boudingStatusBean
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
            tv_bounding_modify_bounding_bank.isSelected = true
            tv_bounding_modify_bounding_bank.text = "已绑定"
        } else {
            tv_bounding_modify_bounding_bank.isSelected = false
            tv_bounding_modify_bounding_bank.text = "未绑定"
        }
    }

    // Asks for the status again so the WeChat label updates after binding.
    override fun onBoundingWx(info: String) {
        showToast(info)
        getData()
    }

    // Both presenters share this failure callback. It only shows the message and keeps the cached
    // status.
    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     *  UM微信绑定
     */
    fun boundingWx() {
        // RxPermissions emits one Boolean for the whole request, and it is true only if every
        // listed permission is granted. A single denial shows the toast and no WeChat request is
        // made.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS).subscribe { granted ->
            if (granted) {
                // Umeng asks WeChat for the user's profile, and the outcome arrives in
                // LoginUMAuthListener.
                UMShareAPI.get(this).getPlatformInfo(
                    this,
                    SHARE_MEDIA.WEIXIN,
                    LoginUMAuthListener()
                )
            } else {
                showToast("请允许相应的权限")
            }
        }

    }

    /*
   * Umeng授权登录回调
   * */
    private inner class LoginUMAuthListener : UMAuthListener {

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param map      用户资料返回
         */
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: Map<String, String>?) {
            // A key missing from the map leaves its value as an empty string, and uid is sent even
            // when it is empty.
            var uid = ""
            var name = ""
            var iconUrl = ""
            if (map != null) {
                for ((k, v) in map) {
                    Log.i("aaaaaaaa", k)
                    if (k == "uid")
                        uid = v
                    if (k == "name")
                        name = v
                    if (k == "iconurl")
                        iconUrl = v
                }
                // Only the uid goes to the server. When map is null, no binding request is made at
                // all.
                boundingWxPresenter.boundingWx(uid)
            }
            Log.i("aaaaaaaononComplete", action.toString())
        }


        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         */
        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            // Cancel, error and start only write logs, so the user gets no message in these cases.
            Log.i("aaaaaaaonCancel", action.toString())
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param t        错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
            Log.i("aaaaaaaonError", t?.message)
        }

        /**
         * @param platform 平台名称
         */
        override fun onStart(platform: SHARE_MEDIA?) {
            Log.i("aaaaaaaonStart", platform.toString())

        }

    }
}
