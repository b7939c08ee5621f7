/*
 * Collects invoice and mailing details from nine text fields, checks them in order, and submits
 * them through the presenter, which answers through onAddTicket or onFail. Validation stops at the
 * first problem and shows one toast. The presenter is called only when every field is non-blank
 * after trimming and the mailing phone passes checkPhone. A successful add closes the screen.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.TicketAddBean
import com.brilaria.sapling.mvp.presenter.TicketAddPresenter
import com.brilaria.sapling.mvp.view.TicketAddView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_ticket_add.*

class TicketAddActivity : BaseActivity(), TicketAddView {

    // The presenter is built with this activity as its view, so its results come back through
    // onAddTicket and onFail below.
    private var ticketAddPresenter = TicketAddPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ticket_add
    }

    override fun initData() {

    }

    override fun initView() {
        tv_title.text = "添加发票"
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        // The values are trimmed again here, so the strings sent match the trimmed strings that
        // validateData checked, and no leading or trailing spaces are sent.
        tv_ticket_add_save.setOnClickListener {
            if (validateData()) {
                // Arguments are positional, following the field order company, duty_paragraph,
                // tel, address, bank, bank_no, name, phone, receive_address; swapping two lines
                // would send values to the wrong parameters.
                ticketAddPresenter.addTicket(
                    etc_ticket_add_company.text.toString().trim(),
                    etc_ticket_add_duty_paragraph.text.toString().trim(),
                    etc_ticket_add_tel.text.toString().trim(),
                    etc_ticket_add_address.text.toString().trim(),
                    etc_ticket_add_bank.text.toString().trim(),
                    etc_ticket_add_bank_no.text.toString().trim(),
                    etc_ticket_add_name.text.toString().trim(),
                    etc_ticket_add_phone.text.toString().trim(),
                    etc_ticket_add_receive_address.text.toString().trim()
                )
            }
        }
    }

    // Checks run top to bottom and return at the first failure. For example, a blank company and a
    // blank phone show only the company prompt. An entry of only spaces trims to empty and counts
    // as missing.
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty((etc_ticket_add_company.text).toString().trim())) {
            showToast("请输入公司名")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_duty_paragraph.text).toString().trim())) {
            showToast("请输入税号")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_tel.text).toString().trim())) {
            showToast("请输入联系电话")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_address.text).toString().trim())) {
            showToast("请输入注册地址")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_bank.text).toString().trim())) {
            showToast("请输入开户行")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_bank_no.text).toString().trim())) {
            showToast("请输入银行账号")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_name.text).toString().trim())) {
            showToast("请输入收件人")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_phone.text).toString().trim())) {
            showToast("请输入邮递电话")
            return false
        }
        // This runs after the emptiness check on the same field, so an empty phone gets the
        // missing-field prompt rather than the format prompt. Only the mailing phone is
        // format-checked; the tel field just has to be non-empty.
        if (!checkPhone((etc_ticket_add_phone.text).toString().trim())) {
            showToast("请输入正确的手机号")
            return false
        }
        if (TextUtils.isEmpty((etc_ticket_add_receive_address.text).toString().trim())) {
            showToast("请输入邮递地址")
            return false
        }
        return true
    }

    // Shows the presenter's message and closes the screen; ticketAddBean is not read here.
    override fun onAddTicket(ticketAddBean: TicketAddBean, info: String) {
        showToast(info)
        finish()
    }

    // A failure leaves the screen open with the entered text intact, so the user can correct it
    // and save again.
    override fun onFail(msg: String) {
        showToast(msg)
    }
}
