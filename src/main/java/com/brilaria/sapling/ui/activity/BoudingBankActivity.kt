/*
 * Collects a cardholder name, card number, bank name and phone number, validates them in that
 * order, and passes them with the "type" extra to ValidateBankActivity. With type 1 the screen
 * also shows the right-hand title text, and initData asks BankInfoPresenter for the stored bank
 * info, which onGetBankInfo copies into the four fields. A presenter error only shows a toast.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BankInfoBean
import com.brilaria.sapling.mvp.presenter.BankInfoPresenter
import com.brilaria.sapling.mvp.view.BankInfoView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_bouding_bank.*

class BoudingBankActivity : BaseActivity(), BankInfoView {
    override fun onCreate(savedInstanceState: Bundle?) {
        // type keeps its default of 0 unless the extra is present. It is read before
        // super.onCreate, so the base class's creation steps already see it.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "绑定银行卡"
        if (type == 1) {
            tv_right.text = "修改"
            tv_right.visibility = View.VISIBLE
        }
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        tv_bounding_bank_next.setOnClickListener {
            // The nested checks stop at the first blank field, and return@setOnClickListener
            // leaves the whole handler. For example, if the first three fields are filled but the
            // phone is blank, only the reserved-phone prompt is shown.
            et_bounding_bank_name.text.toString().trim().apply {
                if (TextUtils.isEmpty(this.trim())) {
                    showToast(this@BoudingBankActivity, "请输入持卡人姓名")
                    return@setOnClickListener
                }
                et_bounding_bank_no.text.toString().trim().apply {
                    if (TextUtils.isEmpty(this.trim())) {
                        showToast(this@BoudingBankActivity, "请输入银行卡卡号")
                        return@setOnClickListener
                    }
                    et_bounding_bank_bank_name.text.toString().trim().apply {
                        if (TextUtils.isEmpty(this.trim())) {
                            showToast(this@BoudingBankActivity, "请输入所属银行")
                            return@setOnClickListener
                        }
                        et_bounding_bank_phone.text.toString().trim().apply {
                            if (TextUtils.isEmpty(this.trim())) {
                                showToast(this@BoudingBankActivity, "请输入银行预留手机号")
                                return@setOnClickListener
                            }
                            // A non-blank phone must still pass checkPhone before the protocol
                            // checkbox is looked at, so a bad number is reported before an
                            // unchecked agreement.
                            if (checkPhone(et_bounding_bank_phone.text.toString().trim())) {
                                if (cb_bouding_bank_protocol.isChecked) {
                                    val intent =
                                        Intent(
                                            this@BoudingBankActivity,
                                            ValidateBankActivity::class.java
                                        )
                                    intent.putExtra(
                                        "name",
                                        et_bounding_bank_name.text.toString().trim()
                                    )
                                    intent.putExtra("bankId", et_bounding_bank_no.text.toString().trim())
                                    intent.putExtra(
                                        "bankName",
                                        et_bounding_bank_bank_name.text.toString().trim()
                                    )
                                    intent.putExtra("phone", et_bounding_bank_phone.text.toString().trim())
                                    // type is passed on unchanged. This activity then finishes, so
                                    // going back from ValidateBankActivity does not return to this
                                    // form.
                                    intent.putExtra("type", type)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    showToast(this@BoudingBankActivity, "请阅读并同意用户协议")
                                }
                            } else {
                                showToast(this@BoudingBankActivity, "请输入正确的手机号")
                            }
                        }
                    }
                }
            }

        }
    }

    override fun initData() {
        // Only type 1 loads existing details; otherwise the fields start empty.
        if (type == 1) {
            bankInfoPresenter.getBankInfo()
        }
    }


    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_bouding_bank
    }

    private var bankInfoPresenter = BankInfoPresenter(this)

    // Overwrites anything the user has already typed into the four fields.
    override fun onGetBankInfo(bankInfoBean: BankInfoBean) {
        et_bounding_bank_name.setText(bankInfoBean.name)
        et_bounding_bank_no.setText(bankInfoBean.bankId)
        et_bounding_bank_bank_name.setText(bankInfoBean.bankName)
        et_bounding_bank_phone.setText(bankInfoBean.phone)
    }

    // The form keeps its contents so the user can correct them and try again.
    override fun onFail(msg: String) {
        showToast(this@BoudingBankActivity, msg)
    }

}
