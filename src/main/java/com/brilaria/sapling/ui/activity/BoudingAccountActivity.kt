/*
 * Lets the user enter an account number and a real name, checks that neither is blank, and sends
 * both to BoundingAccountPresenter, whose result comes back through onBoundingAccount or onFail.
 * The integer extra "type" picks the mode: 1 prefills both fields from SaplingApplication.userBean
 * and shows the right-hand title text, while 0, the default, is a first binding.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BoundingAccountBean
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.mvp.presenter.BoundingAccountPresenter
import com.brilaria.sapling.mvp.view.BoundingAccountView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_bouding_account.*
import org.greenrobot.eventbus.EventBus

class BoudingAccountActivity : BaseActivity(), BoundingAccountView {
    override fun initView() {
        tv_title.text = "绑定页面"
        // Only type 1 prefills, and the safe calls mean a null userBean does not throw here.
        if (type == 1) {
            tv_right.text = "修改"
            tv_right.visibility = View.VISIBLE
            et_bouding_account_no.setText(SaplingApplication.userBean?.aliaccount)
            et_bouding_account_name.setText(SaplingApplication.userBean?.aliname)
        }
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        tv_bounding_account_save.setOnClickListener {
            // The fields are checked in order, account number first, each trimmed and tested for
            // blank. return@setOnClickListener leaves the whole click handler, so only the first
            // empty field is reported and the presenter is not called.
            et_bouding_account_no.text.toString().trim().apply {
                if (TextUtils.isEmpty(this.trim())) {
                    showToast(this@BoudingAccountActivity, "请输入您要绑定的支付宝账号")
                    return@setOnClickListener
                }
                et_bouding_account_name.text.toString().trim().apply {
                    if (TextUtils.isEmpty(this.trim())) {
                        showToast(this@BoudingAccountActivity, "请输入您的真实姓名")
                        return@setOnClickListener
                    }
                    boundingAccountPresenter.boundingAccount(
                        et_bouding_account_no.text.toString().trim(),
                        et_bouding_account_name.text.toString().trim()
                    )
                }
            }
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // type is set before super.onCreate, so it already holds the extra's value during the base
        // class's creation steps. A missing extra gives 0.
        type = intent.getIntExtra("type", 0)
        super.onCreate(savedInstanceState)
    }

    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_bouding_account
    }

    /**
     * Built with this activity as its view, so results arrive in onBoundingAccount and onFail
     * below.
     */
    private var boundingAccountPresenter = BoundingAccountPresenter(this)

    override fun onBoundingAccount(boundingAccountBean: BoundingAccountBean, info: String) {
        showToast(this@BoudingAccountActivity, info)
        // Listeners are told to refresh user info; on a first binding (type 0) payout then opens
        // with type 0. An edit just closes.
        EventBus.getDefault().post(EventUpdateUserInfoMsg())
        if (type == 0) {
            val intent = Intent(this@BoudingAccountActivity, PayOutMoneyActivity::class.java)
            intent.putExtra("type",type)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Only a toast is shown; the activity stays open so the user can try again.
     */
    override fun onFail(msg: String) {
        showToast(this@BoudingAccountActivity, msg)
    }

}
