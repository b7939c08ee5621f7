/*
 * Shows an editing screen prefilled from the TicketInfoBean passed in the "bean" intent extra,
 * checks the edited values and sends them through TicketModifyPresenter. The bean is stored in
 * onCreate, its fields fill the nine inputs in initView, and the save button runs validateData
 * before calling modifyTicket. The presenter reports back through the TicketModifyView callbacks:
 * success closes the screen, while failure only shows the message.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.TicketInfoBean
import com.brilaria.sapling.custom.view.EditTextClearView
import com.brilaria.sapling.mvp.presenter.TicketModifyPresenter
import com.brilaria.sapling.mvp.view.TicketModifyView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.showToast

class TicketModifyActivity : BaseActivity(), TicketModifyView {

    /**
     * Stays null when no "bean" extra is sent. It supplies both the initial text of the inputs and
     * the iniceId used on save.
     */
    private var ticketInfoBean: TicketInfoBean? = null
    private var ticketModifyPresenter = TicketModifyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate so the bean is already stored before any later setup, such
        // as initView, reads it.
        ticketInfoBean = intent.getSerializableExtra("bean") as TicketInfoBean?
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ticket_modify
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "修改信息"
        // Each input is paired with one bean field. The same nine views are read back in this
        // order when saving.
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_company).setText(ticketInfoBean?.comname)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_duty_paragraph).setText(ticketInfoBean?.code)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_tel).setText(ticketInfoBean?.phone)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_address).setText(ticketInfoBean?.regist)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank).setText(ticketInfoBean?.bank)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank_no).setText(ticketInfoBean?.bankNumber)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_name).setText(ticketInfoBean?.name)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_phone).setText(ticketInfoBean?.retel)
        findViewById<EditTextClearView>(R.id.etc_ticket_modify_receive_address).setText(ticketInfoBean?.adress)
    }

    override fun initData() {
    }

    override fun setListener() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_ticket_modify_save).setOnClickListener {
            if (validateData()) {
                // The id comes from the original bean, not from an input. The nine values are
                // trimmed again and passed in the same order as initView fills them.
                ticketModifyPresenter.modifyTicket(
                    ticketInfoBean?.iniceId!!,
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_company).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_duty_paragraph).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_tel).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_address).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank_no).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_name).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_phone).text.toString().trim(),
                    findViewById<EditTextClearView>(R.id.etc_ticket_modify_receive_address).text.toString().trim()
                )
            }
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one toast shows per tap.
     * Because values are trimmed, text made only of spaces counts as empty.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_company).text.toString().trim())) {
            showToast("请输入公司名")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_duty_paragraph).text.toString().trim())) {
            showToast("请输入税号")
            return false
        }

        // This phone field is only checked for being non-empty. Only the postal phone below also
        // goes through checkPhone.
        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_tel).text.toString().trim())) {
            showToast("请输入联系电话")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_address).text.toString().trim())) {
            showToast("请输入注册地址")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank).text.toString().trim())) {
            showToast("请输入开户行")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_bank_no).text.toString().trim())) {
            showToast("请输入银行账号")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_name).text.toString().trim())) {
            showToast("请输入收件人")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_phone).text.toString().trim())) {
            showToast("请输入邮递电话")
            return false
        }

        // Runs only after the emptiness check above has passed, so each failure gets its own
        // message.
        if (!checkPhone(findViewById<EditTextClearView>(R.id.etc_ticket_modify_phone).text.toString().trim())) {
            showToast("请输入正确的手机号")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditTextClearView>(R.id.etc_ticket_modify_receive_address).text.toString().trim())) {
            showToast("请输入邮递地址")
            return false
        }

        return true
    }

//    ---------------------- TicketModifyView ---------------------------

    override fun onModifyTicket(info: String) {
        // The presenter's message is shown before the screen closes.
        showToast(info)
        finish()
    }

    override fun onFail(msg: String) {
        // The screen stays open with the edited values kept, so the user can tap save again.
        showToast(msg)
    }

}
