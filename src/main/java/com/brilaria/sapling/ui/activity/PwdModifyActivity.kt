/*
 * Lets a user change their password: the confirm tap runs validateData and, if every check passes,
 * hands the trimmed old and new passwords to PwdModifyPresenter. The presenter answers through
 * PwdModifyView, either with onModifyPwd, which shows its message and moves to LoginActivity, or
 * with onFail, which only shows the message.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.mvp.presenter.PwdModifyPresenter
import com.brilaria.sapling.mvp.view.PwdModifyView
import com.brilaria.sapling.utils.checkPwd
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pwd_modify.*

/**
 * 修改密码
 */
class PwdModifyActivity : BaseActivity(), PwdModifyView {

    private var pwdModifyPresenter = PwdModifyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        
    }

    override fun initView() {
        tv_title.text = "修改密码"
    }

    override fun setListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tv_modify_pwd_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validateData()) return

                pwdModifyPresenter.modifyPwd(et_pwd_modify_old_pwd.text.toString().trim(), et_pwd_modify_new_pwd.text.toString().trim())
            }
        })

    }

    // Checks run in screen order and stop at the first failure with its own toast; the old and new
    // passwords must both pass checkPwd, and the new and repeated entries are compared after
    // trimming, so "abc123 " and "abc123" count as equal.
    private fun validateData() : Boolean {

        if (TextUtils.isEmpty(et_pwd_modify_old_pwd.text.toString().trim())) {
            showToast(this, "请输入旧密码")
            return false
        }

        if (!checkPwd(et_pwd_modify_old_pwd.text.toString().trim())) {
            showToast(this, "请输入6-16位密码")
            return false
        }

        if (TextUtils.isEmpty(et_pwd_modify_new_pwd.text.toString().trim())) {
            showToast(this, "请输入新密码")
            return false
        }

        if (!checkPwd(et_pwd_modify_new_pwd.text.toString().trim())) {
            showToast(this, "请输入6-16位密码")
            return false
        }

        if (et_pwd_modify_new_pwd.text.toString().trim() != et_pwd_modify_new_pwd_again.text.toString().trim()) {
            showToast(this, "两次密码输入不一致")
            return false
        }

        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_modify
    }

    override fun onModifyPwd(info: String) {
        showToast(this, info)

        // After a successful change this opens LoginActivity and finishes, so going back does not
        // return to this form.
        startActivity(Intent(this, LoginActivity::class.java))

        finish()
    }

    // The form keeps its entries on failure, so the user can correct them and submit again.
    override fun onFail(msg: String) {
        showToast(this, msg)
    }

}
