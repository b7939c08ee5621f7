/*
 * Shows the stored invoice details and sends the header's right button to the add or modify
 * screen, depending on whether an invoice id exists. Data is requested in onResume, and
 * onGetTicketInfo caches the bean, sets the button label and fills the text views. Until the first
 * result arrives ticketInfoBean is null, so a tap then opens the add screen.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.TicketInfoBean
import com.brilaria.sapling.mvp.presenter.TickteInfoPresenter
import com.brilaria.sapling.mvp.view.TicketInfoView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_ticket_manager.*

class TicketManagerActivity : BaseActivity(), TicketInfoView {
    private var tickteInfoPresenter = TickteInfoPresenter(this)
    // This is null until the first successful load. After that it holds the latest result and is
    // handed to the modify screen.
    private var ticketInfoBean: TicketInfoBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ticket_manager
    }

    override fun initData() {
    }

    override fun initView() {
        tv_title.text = "发票信息管理"
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }

        tv_right.setOnClickListener {

            // A null bean and a null or empty iniceId all count as having no invoice, because the
            // safe call yields null and TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(ticketInfoBean?.iniceId)) {
                val intent = Intent(
                    this,
                    TicketAddActivity::class.java
                )
                startActivity(intent)
            } else {
                val intent = Intent(
                    this,
                    TicketModifyActivity::class.java
                )
                // The bean is non-null here, since a null bean takes the add branch above.
                intent.putExtra("bean", ticketInfoBean)
                startActivity(intent)
            }
        }
    }

    // Fetching here rather than in initData reloads the info every time the screen returns to the
    // foreground, for example after the add or modify screen finishes.
    override fun onResume() {
        super.onResume()
        tickteInfoPresenter.getTicketInfo()
    }

    override fun onGetTicketInfo(ticketInfoBean: TicketInfoBean) {

        this.ticketInfoBean = ticketInfoBean

        // This uses the same test as the click handler, so the label always matches the screen a
        // tap opens. An empty id shows the add label and any other id shows the modify label.
        if (TextUtils.isEmpty(ticketInfoBean.iniceId)) {
            tv_right.visibility = View.VISIBLE
            tv_right.text = "添加"
        } else {
            tv_right.visibility = View.VISIBLE
            tv_right.text = "修改信息"
        }

        tv_ticket_manager_company.text = ticketInfoBean.comname
        tv_ticket_manager_duty_paragraph.text = ticketInfoBean.code
        tv_ticket_manager_address.text = ticketInfoBean.regist
        tv_ticket_manager_bank.text = ticketInfoBean.bank
        tv_ticket_manager_bank_no.text = ticketInfoBean.bankNumber
        tv_ticket_manager_tel.text = ticketInfoBean.phone
        tv_ticket_manager_name.text = ticketInfoBean.name
        tv_ticket_manager_phone.text = ticketInfoBean.retel
        tv_ticket_manager_receive_address.text = ticketInfoBean.adress
    }

    // On failure the cached bean and the displayed values are left unchanged.
    override fun onFail(msg: String) {
        showToast(msg)
    }
}
