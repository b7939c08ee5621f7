/*
 * Verifies the signed-in user by SMS before opening the account binding screen. A code is
 * requested for the phone stored on SaplingApplication.userBean when data loads, and the next
 * button compares it with the code typed into the grid. On a match it opens
 * BoudingAccountActivity, passes on the type extra this screen received, and closes itself.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle

import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_validate_user_phone.*

//验证用户手机
class ValidateUserPhoneActivity : BaseActivity(), CodeView
{
    override fun getLayoutId(): Int = R.layout.activity_validate_user_phone
    private var type = 0
    private val codePresenter = CodePresenter(this)
    private var code = ""
    private var codeBean: CodeBean? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The type is read before super.onCreate and is only forwarded; nothing in this screen
        // branches on it.
        type = intent.getIntExtra("type", 0)
        super.onCreate(savedInstanceState)
    }

    override fun initView()
    {
        tv_title.text = "验证身份"
        val phone = SaplingApplication.userBean?.phone
        // This masks the middle four digits, so 12345678901 becomes 123****8901.
        tv_validate_user_phone_phone.text = phone?.substring(0, 3) + "****" + phone?.substring(7, 11)
        pv_validate_user_phone.setPasswordVisibility(true)
    }

    override fun setListener()
    {
        iv_back.setOnClickListener {
            finish()
        }
        tv_validate_user_phone_next.setOnClickListener {
            // A missing codeBean counts as a mismatch, since its null code never equals the
            // entered string.
            if (codeBean?.code != code)
            {
                showToast("验证码输入不正确")
            } else
            {
                val intent = Intent(this, BoudingAccountActivity::class.java)
                intent.putExtra("type", type)
                startActivity(intent)
                finish()
            }
        }

        pv_validate_user_phone.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener
        {
            override fun onTextChanged(psw: String?)
            {

            }

            override fun onInputFinish(psw: String)
            {
                // Only a completed grid entry is stored here, and partial input leaves the
                // previous value in place.
                code = psw
            }

        })
    }

    override fun initData()
    {
        codePresenter.getCode(SaplingApplication.userBean?.phone!!, 7)
    }

    override fun onGetCode(codeBean: CodeBean)
    {
        this.codeBean = codeBean
    }

    override fun onFail(msg: String)
    {
        showToast(msg)
    }
}
