/*
 * Order-entry screen that shows the cart items passed in by the starting Intent and submits them
 * as one order. At start it loads a default address and a price quote, and it requests a new quote
 * whenever an item count or the invoice choice changes. Address and size choices come back through
 * startActivityForResult with request codes 100 and 101, while pay type and invoice type come from
 * dialog fragments through listeners. All of these write into activity fields that the submit
 * button reads to build the order request. After a successful submit the screen opens payment or
 * shows a toast, then closes.
 */
package com.brilaria.sapling.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.OrderWriteCarAdapter
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.bean.OrderDownBean
import com.brilaria.sapling.bean.OrderNumBean
import com.brilaria.sapling.bean.OrderWriteAddressBean
import com.brilaria.sapling.bean.OrderWriteContentBean
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.bean.TicketInfoBean
import com.brilaria.sapling.custom.dialog.PayTypeDialogFragment
import com.brilaria.sapling.custom.dialog.TicketTypeDialogFragment
import com.brilaria.sapling.mvp.presenter.OrderDownPresenter
import com.brilaria.sapling.mvp.presenter.OrderWriteAddressPresenter
import com.brilaria.sapling.mvp.presenter.OrderWriteContentPresenter
import com.brilaria.sapling.mvp.presenter.TickteInfoPresenter
import com.brilaria.sapling.mvp.view.OrderDownView
import com.brilaria.sapling.mvp.view.OrderWriteAddressView
import com.brilaria.sapling.mvp.view.OrderWriteContentView
import com.brilaria.sapling.mvp.view.TicketInfoView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_order_write.*

class OrderWriteCarActivity : BaseActivity() {

    private var myAddressBean: MyAddressBean.AdressListBean? = null
    private var payType = 0 // 0为在线支付，1为线下转账，2为垫资
    private var send = 0 // 0为需要配送，1为上门自取
    // Read from the "source" extra (default 0) and sent to the server as a string when the order
    // is submitted.
    private var source = 0
    // Cart items for this order. initView reads data[0].detail[0], so the list needs at least one
    // item with at least one detail.
    private var data = ArrayList<ShoppingCarBean.CarlistBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are ready for any setup the
        // base class runs from its onCreate.
        source = intent.getIntExtra("source", 0)
        // The extra is cast straight to a non-null list, so a missing "data" extra makes this cast
        // throw.
        data.addAll(intent.getSerializableExtra("data") as ArrayList<ShoppingCarBean.CarlistBean>)
        super.onCreate(savedInstanceState)
    }

    // Defaults to 1. Only the value 2 counts as "no invoice": getMoney and submit then send an
    // invoice flag of 0, and 1 for any other value.
    private var ticketType = 1 // 0为普通发票，1为专用发票，2为不开发票

    override fun initView() {
        tv_title.text = "订单填写"
        tv_right.text = "取消订单"
        tv_right.visibility = View.VISIBLE
        rv_order_write_goods.layoutManager = LinearLayoutManager(this)
        rv_order_write_goods.adapter = OrderWriteCarAdapter(data)
        // The size selection is seeded from the first detail of the first item and marked filled.
        // Unless the size screen returns other values, submit sends these and the row reads "默认".
        sizeSelectBean = SizeSelectBean().apply {
            height = data[0].detail[0].height
            crown = data[0].detail[0].stop
            breast = data[0].detail[0].sleft
            diameter = data[0].detail[0].sland
            miter = data[0].detail[0].attr
            canopy = data[0].detail[0].sup
            branch = data[0].detail[0].more
            shape = data[0].detail[0].form
            isFill = true
        }
        tv_order_write_size.text = "默认"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.setOnClickListener {
            finish()
        }

        ll_order_write_pay_type.setOnClickListener {
            showPayTypeDialog()
        }

        rg_order_write_send.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_order_write_send -> send = 0
                R.id.rb_order_write_self -> send = 1
            }
        }

        tv_goods_detail_protocol.setOnClickListener {
            startActivity(Intent(this, WebFromActivity::class.java).apply {
                putExtra("type", 7)
            })
        }

        ll_order_write_ticket_type.setOnClickListener {
            showTicketTypeDialog()
        }

        ll_order_write_address.setOnClickListener {
            selectMyAddress()
        }

        ll_order_write_no_address.setOnClickListener {
            selectMyAddress()
        }

        ll_order_write_quarantine_report.setOnClickListener {
            cb_order_write_quarantine_report.isChecked = !cb_order_write_quarantine_report.isChecked
        }

        (rv_order_write_goods.adapter as OrderWriteCarAdapter).setOnOrderWriteCarNumChangedListener {
            // Any count change in the adapter requests a new quote, rebuilt from the current
            // contents of data.
            getMoney()
        }

        tv_include_order_write_bottom_post.setOnClickListener {
            // An address comes either from the default address response or from a pick returned
            // under request code 100. Without one, submit stops here.
            if (myAddressBean == null) {
                showToast("请选择收货地址")
                return@setOnClickListener
            }
            // 判断传入后台的数组里数据数量
            val orderNumList = ArrayList<OrderNumBean>()
            // Adds one entry per detail across all items. For example, two items with 3 and 1
            // details give 4 entries.
            data.indices.forEach { i ->
                data[i].detail.indices.forEach { j ->
                    orderNumList.add(OrderNumBean().apply {
                        id = data[i].detail[j].id
                        num = data[i].detail[j].count.toInt()
                    })
                }
            }
            // Serialised to a JSON array with one object per entry, the same shape that getMoney
            // sends for the quote.
            val orderNumJson = Gson().toJson(orderNumList)

            val isOkQuarantine = if (cb_order_write_quarantine_report.isChecked) {
                1
            } else {
                0
            }

            val isTicket: Int
            val ticketNum: String

            // With no invoice (2) the flag is 0 and the invoice id is empty. Otherwise the flag is
            // 1 and the id comes from the last ticket info loaded, or is empty if that has not
            // arrived or has no id.
            if (ticketType == 2) {
                isTicket = 0
                ticketNum = ""
            } else {
                isTicket = 1
                ticketNum = if (!TextUtils.isEmpty(ticketInfoBean?.iniceId)) {
                    ticketInfoBean?.iniceId!!
                } else {
                    ""
                }
            }

            // Arguments are positional, so their order must match downOrder's parameters. The size
            // values are null-safe because the size screen's result may replace sizeSelectBean.
            orderDownPresenter.downOrder(
                payType,
                myAddressBean?.adressId!!,
                send,
                isTicket,
                ticketNum,
                orderNumJson,
                isOkQuarantine,
                et_order_write_other.text.toString().trim(),
                source.toString(),
                ticketType,
                et_order_write_soil.text.toString().trim(),
                et_order_write_wrap.text.toString().trim(),
                sizeSelectBean?.height,
                sizeSelectBean?.crown,
                sizeSelectBean?.breast,
                sizeSelectBean?.diameter,
                sizeSelectBean?.miter,
                sizeSelectBean?.canopy,
                sizeSelectBean?.branch,
                sizeSelectBean?.shape
            )
        }

        ll_order_write_size.setOnClickListener {
            // The current size selection is passed so the size screen can start from it. The reply
            // arrives in onActivityResult under request code 101.
            startActivityForResult(Intent(
                this,
                SizeSelectSimpleActivity::class.java
            ).apply {
                putExtra("data", sizeSelectBean)
            }, 101)
        }

    }

    private var sizeSelectBean: SizeSelectBean? = null

    private fun selectMyAddress() {
        // Opens the address list in selection mode. The chosen address comes back under
        // "addressBean" with request code 100.
        startActivityForResult(Intent(
            this,
            MyAddressActivity::class.java
        ).apply {
            putExtra("isSelect", true)
        },100)
    }


    private var ticketInfoBean: TicketInfoBean? = null

    // The dialog receives the current type and the loaded invoice info. A selection updates
    // ticketType and the label, then requests a new quote, because the invoice flag is part of the
    // quote request.
    private fun showTicketTypeDialog() {
        val typeDialogFragment = TicketTypeDialogFragment()
        val bundle = Bundle().apply {
            putInt("type",ticketType)
            putSerializable("data", ticketInfoBean)
        }
        typeDialogFragment.arguments = bundle
        typeDialogFragment.show(supportFragmentManager, "ticketType")
        typeDialogFragment.setOnTicketTypeSelectedListener {
            ticketType = it
            when (it) {
                0 -> tv_order_write_ticket.text = "普通发票"
                1 -> tv_order_write_ticket.text = "专用发票"
                2 -> tv_order_write_ticket.text = "不开发票"
            }
            getMoney()
        }


    }

    // The pay type only changes payType and its label and does not request a new quote. payType 0
    // is what makes a successful submit open the payment screen.
    private fun showPayTypeDialog() {
        val typeDialogFragment = PayTypeDialogFragment()
        typeDialogFragment.show(supportFragmentManager, "payType")
        typeDialogFragment.setOnPayTypeSelectedListener {
            payType = it
            when (it) {
                0 -> tv_order_write_pay_type.text = "在线支付"
                1 -> tv_order_write_pay_type.text = "线下转账"
                2 -> tv_order_write_pay_type.text = "垫资"
            }
        }
    }

    // Loads the default address and the first quote. Both answers arrive asynchronously through
    // the presenters' views.
    override fun initData() {
        orderWriteAddressPresenter.getOrderWriteAddress()
        getMoney()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the invoice info is refreshed each time the screen returns to
        // the foreground.
        tickteInfoPresenter.getTicketInfo()
    }

    // Builds the same per-detail list as submit and sends it with invoice flag 1, or 0 when
    // ticketType is 2. The answer fills the money labels through orderWriteContentPresenter.
    private fun getMoney() {
        val orderNumList = ArrayList<OrderNumBean>()
        data.indices.forEach { i ->
            data[i].detail.indices.forEach { j ->
                orderNumList.add(OrderNumBean().apply {
                    id = data[i].detail[j].id
                    num = data[i].detail[j].count.toInt()
                })
            }
        }
        val orderNumJson = Gson().toJson(orderNumList)
        orderWriteContentPresenter.getOrderWriteContent(
            orderNumJson,
            if (ticketType != 2) {
                1
            } else {
                0
            }
        )
    }

    // The parameter data shadows the cart-item field, so inside this method data is the returned
    // Intent.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A picked address replaces the default one. The label joins pname, cname, aname
                // and adress with no separator.
                myAddressBean = data?.getSerializableExtra("addressBean") as MyAddressBean.AdressListBean?

                ll_order_write_no_address.visibility = View.GONE
                ll_order_write_address.visibility = View.VISIBLE
                tv_order_write_address_name.text = myAddressBean?.name
                tv_order_write_address_phone.text = myAddressBean?.phone
                tv_order_write_address_address.text = "${myAddressBean?.pname}${myAddressBean?.cname}${myAddressBean?.aname}${myAddressBean?.adress}"
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?

                    if (sizeSelectBean?.isFill!!) {
                        tv_order_write_size.text = "已录入"
                    } else {
                        tv_order_write_size.text = ""
                    }
                }
            }
        }
    }

    private var orderDownPresenter = OrderDownPresenter(object : OrderDownView {
        // With online payment (0) this opens the payment screen, and with any other type it only
        // shows a toast. In both cases this screen then finishes.
        override fun downOrder(orderDownBean: OrderDownBean) {
            if (payType == 0) {
                startActivity(Intent(
                    this@OrderWriteCarActivity,
                    OrderPayActivity::class.java
                ).apply {
                    putExtra("orderId", "${orderDownBean.oid}")
                    // The amount is taken from the bottom label, which holds the total from the
                    // latest quote response.
                    putExtra("money", tv_include_order_write_bottom_money.text.toString())
                })
            } else {
                showToast("提交订单成功")
            }
            finish()
        }

        override fun onFail(msg: String) {
            showToast(msg)
        }

    })

    private var orderWriteContentPresenter = OrderWriteContentPresenter(object : OrderWriteContentView {
        // Stores the quote and shows the goods amount, invoice fee and total.
        override fun onGetOrderWriteContent(orderWriteContentBean: OrderWriteContentBean) {
            this@OrderWriteCarActivity.orderWriteContentBean = orderWriteContentBean
            tv_order_write_goods_money.text = "¥ ${orderWriteContentBean.goodMoney}"
            tv_order_write_ticket_money.text = "¥ ${orderWriteContentBean.fapiao}"
            tv_include_order_write_bottom_money.text = orderWriteContentBean.summoney
        }

        // Failures are ignored, so the labels keep their previous quote.
        override fun onFail(msg: String) {

        }

    })

    private var orderWriteContentBean: OrderWriteContentBean? = null

    private var orderWriteAddressPresenter = OrderWriteAddressPresenter(object : OrderWriteAddressView {
        // The default address is converted into the same bean type a manual pick returns, with ids
        // turned into strings, so submit works without opening the address list.
        override fun onGetOrderWriteAddress(orderWriteAddressBean: OrderWriteAddressBean) {
            this@OrderWriteCarActivity.myAddressBean = MyAddressBean.AdressListBean().apply {
                adressId = "${orderWriteAddressBean.adressId}"
                name = orderWriteAddressBean.name
                phone = orderWriteAddressBean.phone
                pname = orderWriteAddressBean.pname
                pid = "${orderWriteAddressBean.pid}"
                cname = orderWriteAddressBean.cname
                cid = "${orderWriteAddressBean.cid}"
                aname = orderWriteAddressBean.aname
                aid = "${orderWriteAddressBean.aid}"
                adress = orderWriteAddressBean.adress
            }
            ll_order_write_no_address.visibility = View.GONE
            ll_order_write_address.visibility = View.VISIBLE
            tv_order_write_address_name.text = orderWriteAddressBean.name
            tv_order_write_address_phone.text = orderWriteAddressBean.phone
            tv_order_write_address_address.text = "${orderWriteAddressBean.pname}${orderWriteAddressBean.cname}${orderWriteAddressBean.aname}${orderWriteAddressBean.adress}"
        }

        // On failure myAddressBean stays unset until the user picks an address, and submit is
        // blocked until then.
        override fun onFail(msg: String) {

        }

    })

    private var tickteInfoPresenter = TickteInfoPresenter(object : TicketInfoView {
        // Keeps the latest invoice info for the invoice dialog and for the invoice id sent on
        // submit.
        override fun onGetTicketInfo(ticketInfoBean: TicketInfoBean) {
            this@OrderWriteCarActivity.ticketInfoBean = ticketInfoBean
        }

        override fun onFail(msg: String) {

        }
    })

    override fun getLayoutId(): Int = R.layout.activity_order_write
}
