/*
 * Security settings menu in which each row opens its own screen. The two payment-password rows
 * first check SaplingApplication.userBean?.paypwd. If it is empty, or there is no user, they show
 * a dialog that offers PayPwdSetActivity instead. initView shows the verification status from the
 * user's flage value.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.utils.DialogManager

class SafeManagerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_safe_manager_validate).setOnClickListener {
            val intent = Intent(this,UserValidateActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_safe_manager_pay_pwd_modify).setOnClickListener {
            var userBean = SaplingApplication.userBean
            // A null userBean also counts as empty here, so a missing user gets the set-password
            // dialog rather than the modify screen.
            if(TextUtils.isEmpty(userBean?.paypwd)){
               showSetPayPwdDialog()
            } else {
                val intent = Intent(this,PayPwdModifyActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_safe_manager_pay_pwd_forget).setOnClickListener {
            var userBean = SaplingApplication.userBean
            if(TextUtils.isEmpty(userBean?.paypwd)){
                showSetPayPwdDialog()
            } else {
                val intent = Intent(this,PayPwdForgetActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_safe_manager_modify_pwd).setOnClickListener {
            val intent = Intent(this,PwdModifyActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_safe_manager_modify_banding).setOnClickListener {
            val intent = Intent(this,BoudingModifyActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Only confirm acts, by opening PayPwdSetActivity. Cancel and dismiss just let the dialog
     * close with no other action.
     */
    private fun showSetPayPwdDialog() {
        DialogManager.showTipsDialog(this,"您还没有设置支付密码,是否前去设置?",object : DialogManager.OnTipsDialogBtnClickListener{
            override fun onConfirm() {
                val intent = Intent(this@SafeManagerActivity,PayPwdSetActivity::class.java)
                startActivity(intent)
            }

            override fun onCancle() {
            }

            override fun onDismiss() {
            }

        })
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "安全管理"
        // Maps flage 0 to 3 onto four status labels. Any other value, or a null user, matches no
        // branch, so the label keeps whatever text the layout gives it.
        if(SaplingApplication.userBean?.flage == 0){
            findViewById<TextView>(R.id.tv_safe_manager_validate).text = "未认证"
        } else  if(SaplingApplication.userBean?.flage == 1){
            findViewById<TextView>(R.id.tv_safe_manager_validate).text = "已实名认证"
        } else if(SaplingApplication.userBean?.flage == 2){
            findViewById<TextView>(R.id.tv_safe_manager_validate).text = "已认证为企业"
        } else if(SaplingApplication.userBean?.flage == 3){
            findViewById<TextView>(R.id.tv_safe_manager_validate).text = "已认证为种植户"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_safe_manager
    }

    override fun initData() {

    }
}
