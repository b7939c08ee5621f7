/*
 * Confirms a bank binding with an SMS code. The name, bankId, bankName, phone and type arrive as
 * intent extras, and a code is requested for that phone when data loads. The code typed into the
 * grid is compared with the one the presenter returned. Only on a match is the binding request
 * sent, and type then decides whether the screen just closes or moves on to the payout screen.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle

import com.jungly.gridpasswordview.GridPasswordView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.mvp.presenter.BoundingBankPresenter
import com.brilaria.sapling.mvp.presenter.CodePresenter
import com.brilaria.sapling.mvp.view.BoundingBankView
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_validate_bank.*

//验证银行卡
class ValidateBankActivity : BaseActivity(), BoundingBankView, CodeView
{
    override fun getLayoutId(): Int = R.layout.activity_validate_bank
    private val codePresenter = CodePresenter(this)
    private var code = ""
    private var codeBean: CodeBean? = null
    private var boundingBankPresenter = BoundingBankPresenter(this)
    private var type = 0
    private var name = ""
    private var bankId = ""
    private var bankName = ""
    private var phone =""
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The extras are read before super.onCreate, so anything that call triggers already sees
        // them.
        name = intent.getStringExtra("name")
        bankId = intent.getStringExtra("bankId")
        bankName = intent.getStringExtra("bankName")
        phone = intent.getStringExtra("phone")
        type = intent.getIntExtra("type",0)
        super.onCreate(savedInstanceState)
    }

    override fun initView()
    {
        tv_title.text = "短信验证"
        // This keeps the first three and the last four digits of an 11-digit number, so
        // 12345678901 shows as 123****8901.
        tv_validate_bank_phone.text = phone.substring(0, 3) + "****" + phone.substring(7, 11)
        pv_validate_user_phone.setPasswordVisibility(true)
    }

    override fun setListener()
    {
        iv_back.setOnClickListener {
            finish()
        }
        tv_validate_bank_complete.setOnClickListener {
            // If no code has arrived yet, codeBean is null, so the comparison fails and the
            // mismatch toast is shown. The variable code stays empty until the grid reports a full
            // entry.
            if (codeBean?.code != code)
            {
                showToast("验证码输入不正确")
            } else
            {
                boundingBankPresenter.boundingBank(name, bankId, bankName, phone)
            }
        }
        pv_validate_user_phone.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener
        {
            override fun onTextChanged(psw: String?)
            {

            }

            override fun onInputFinish(psw: String)
            {
                code = psw
            }

        })
    }

    override fun initData()
    {
        codePresenter.getCode(phone, 3)
    }

    override fun onBoundingBank(info: String)
    {
        showToast(info)
        // A type of 1 only closes this screen. Any other value opens PayOutMoneyActivity with type
        // 2 and then closes.
        if(type==1)
        {
            finish()
        }
        else
        {
            val intent = Intent(this, PayOutMoneyActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
            finish()
        }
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
