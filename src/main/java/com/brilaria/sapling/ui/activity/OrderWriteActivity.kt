/*
 * Builds the order-filling screen for the goods handed over in the intent, lets the user choose
 * address, invoice type, payment, delivery and size details, and submits the order. Price totals
 * come from the content presenter through getMoney, which runs at start, on each quantity change
 * and on each invoice type change. Address, invoice info and size selection are held in nullable
 * fields that other screens and presenters fill in, and the submit handler reads them all. A
 * successful submit either opens the payment screen or just closes this one, and a pay-success
 * event on the bus also closes it.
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
import com.brilaria.sapling.adapter.OrderWriteAdapter
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.bean.EventPaySuccessMsg
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.bean.OrderDownBean
import com.brilaria.sapling.bean.OrderNumBean
import com.brilaria.sapling.bean.OrderWriteAddressBean
import com.brilaria.sapling.bean.OrderWriteContentBean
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 填写订单
 */
class OrderWriteActivity : BaseActivity() {

    /**
     * 来源
     */
    private var source: Int = 0
    /**
     * 商品数据
     */
    private var data: ArrayList<BuyNowBean> = ArrayList()
    /**
     * 是否需要发票
     * 0 普通发票
     * 1 专用发票
     * 2 不开发票
     */
    private var ticketType: Int = 1
    /**
     * 支付方式
     * 0 在线支付
     * 1 线下转账
     * 2 垫资
     */
    private var payType: Int = 0
    /**
     * 配送方式
     * 0 送货上门
     * 1 上门自取
     */
    private var send: Int = 0
    /**
     * 地址
     */
    private var myAddressBean: MyAddressBean.AdressListBean? = null
    //订单填充内容Bean数据
    private var orderWriteContentBean: OrderWriteContentBean? = null
    //规格选择
    private var sizeSelectBean: SizeSelectBean? = null
    //发票信息Bean
    private var ticketInfoBean: TicketInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so anything that call sets off already sees
        // the source and goods list.
        source = intent.getIntExtra("source", 0)
        data = intent.getSerializableExtra("data") as ArrayList<BuyNowBean>
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister in onDestroy, so onPaySuccess can only
        // be delivered while this activity exists.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_order_write

    override fun initView() {
        tv_title.text = "填写订单"
        tv_right.text = "取消订单"
        tv_right.visibility = View.VISIBLE
        rv_order_write_goods.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same list object as the field, so quantity edits made through it
        // are what getMoney and the submit handler later read as count.
        val orderWriteAdapter = OrderWriteAdapter(data)
        rv_order_write_goods.adapter = orderWriteAdapter
        // The size selection starts from the first item's values and is marked filled, so a submit
        // with no size screen visit still sends these defaults. This needs at least one item in
        // data, since data[0] throws on an empty list.
        sizeSelectBean = SizeSelectBean()
        sizeSelectBean?.height = data[0].sheight
        sizeSelectBean?.crown = data[0].scrown
        sizeSelectBean?.breast = data[0].sleft
        sizeSelectBean?.diameter = data[0].sbottom
        sizeSelectBean?.miter = data[0].attr
        sizeSelectBean?.canopy = data[0].topradius
        sizeSelectBean?.branch = data[0].smore
        sizeSelectBean?.shape = data[0].form
        sizeSelectBean?.isFill = true
        tv_order_write_size.text = "默认"
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.setOnClickListener {
            finish()
        }
        //支付方式
        ll_order_write_pay_type.setOnClickListener {
            showPayTypeDialog()
        }
        //配送方式切换
        rg_order_write_send.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_order_write_send) {
                send = 0
            } else if (checkedId == R.id.rb_order_write_self) {
                send = 1
            }
        }
        //协议
        tv_goods_detail_protocol.setOnClickListener {
            val intent = Intent(this, WebFromActivity::class.java)
            intent.putExtra("type", 7)
            startActivity(intent)
        }
        //是否开发票
        ll_order_write_ticket_type.setOnClickListener {
            showTicketTypeDialog()
        }
        //选择我的收货地址
        ll_order_write_address.setOnClickListener {
            selectMyAddress()
        }
        //选择我的收货地址
        ll_order_write_no_address.setOnClickListener {
            selectMyAddress()
        }
        //检疫报告
        ll_order_write_quarantine_report.setOnClickListener {
            cb_order_write_quarantine_report.isChecked = !cb_order_write_quarantine_report.isChecked
        }
        (rv_order_write_goods.adapter as OrderWriteAdapter).setOnOrderWriteCarNumChangedListener {
            getMoney()
        }
        tv_include_order_write_bottom_post.setOnClickListener {
            // Submitting is blocked until an address exists, either from the default address
            // presenter or from the address picker result.
            if (myAddressBean == null) {
                showToast(this, "请选择收货地址")
                return@setOnClickListener
            }
            val orderNumBeans = ArrayList<OrderNumBean>()
            for (buyNowBean in data) {
                val orderNumBean = OrderNumBean()
                orderNumBean.id = buyNowBean.id.toString()
                orderNumBean.num = buyNowBean.count
                orderNumBeans.add(orderNumBean)
            }
            // Each item becomes an id and count pair, so two items with id 5 and count 3 and id 8
            // and count 1 serialize to a JSON array of two objects with id "5", num 3 and id "8",
            // num 1.
            val pData = Gson().toJson(orderNumBeans)
            val pIsneedquarantine = if (cb_order_write_quarantine_report.isChecked) {
                1
            } else {
                0
            }
            var pBill = 0
            var pInvoiceId = ""
            // Type 2 means no invoice, so the bill flag is 0 and no invoice id is sent. Types 0
            // and 1 both send flag 1, with the loaded invoice id, or an empty string if none has
            // been loaded yet.
            if (ticketType == 2) {
                pBill = 0
                pInvoiceId = ""
            } else {
                pBill = 1
                pInvoiceId = if (TextUtils.isEmpty(ticketInfoBean?.iniceId)) {
                    ""
                } else {
                    ticketInfoBean!!.iniceId!!
                }
            }
            // The presenter arguments follow a fixed order: pay type, address id, delivery mode,
            // bill flag, invoice id, goods JSON, quarantine flag, remarks, source, invoice type,
            // soil, wrapping, then the eight size fields. The size fields are null only if
            // sizeSelectBean was cleared by a null size result.
            orderDownPresenter.downOrder(
                payType,
                myAddressBean!!.adressId!!,
                send,
                pBill,
                pInvoiceId,
                pData,
                pIsneedquarantine,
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
            val intent = Intent(this, SizeSelectSimpleActivity::class.java)
            intent.putExtra("data", sizeSelectBean)
            // Request code 101 brings back the edited size selection in onActivityResult. The
            // current selection is passed in so the size screen starts from it.
            startActivityForResult(intent, 101)
        }
    }

    /**
     * 选择收货地址
     */
    private fun selectMyAddress() {
        val intent = Intent(this, MyAddressActivity::class.java)
        intent.putExtra("isSelect", true)
        // Request code 100 is matched in onActivityResult, which reads the picked address from the
        // addressBean extra.
        startActivityForResult(intent, 100)
    }

    /**
     * 显示是否开发票dialog
     */
    private fun showTicketTypeDialog() {
        val ticketTypeDialogFragment = TicketTypeDialogFragment()
        val bundle = Bundle()
        // The current invoice info goes in as the dialog's data argument. It may still be null if
        // the info request from onResume has not returned.
        bundle.putSerializable("data", ticketInfoBean)
        ticketTypeDialogFragment.arguments = bundle
        ticketTypeDialogFragment.show(supportFragmentManager, "ticketType")
        // The listener is attached after show, so any selection made later in the dialog still
        // reaches it. A position outside 0 to 2 still becomes ticketType but leaves the label
        // unchanged.
        ticketTypeDialogFragment.setOnTicketTypeSelectedListener { position ->
            ticketType = position
            //0 普通发票 1 专用发票 2不开发票
            if (position == 0) {
                tv_order_write_ticket.text = "普通发票"
            } else if (position == 1) {
                tv_order_write_ticket.text = "专用发票"
            } else if (position == 2) {
                tv_order_write_ticket.text = "不开发票"
            }
            // Changing between invoice and no invoice changes the bill flag sent with the price
            // request, so the totals are fetched again.
            getMoney()
        }
    }

    /**
     * 显示支付方式dialog
     */
    private fun showPayTypeDialog() {
        val payDialogFragment = PayTypeDialogFragment()
        payDialogFragment.show(supportFragmentManager, "payType")
        // Pay type is not sent with the price request, so unlike the invoice dialog this one does
        // not call getMoney. The chosen value only matters on submit and in the order result
        // handler.
        payDialogFragment.setOnPayTypeSelectedListener { position ->
            payType = position
            //0 在线支付
            if (position == 0) {
                tv_order_write_pay_type.text = "在线支付"
            } else if (position == 1) {
                tv_order_write_pay_type.text = "线下转账"
            } else if (position == 2) {
                tv_order_write_pay_type.text = "垫资"
            }
        }
    }

    override fun initData() {
        // The default address and the price totals are requested together. Neither request depends
        // on the other.
        orderWriteAddressPresenter.getOrderWriteAddress()
        getMoney()
    }

    //订单填写内容获取
    private val orderWriteContentPresenter = OrderWriteContentPresenter(object : OrderWriteContentView {
        // The bean is kept in a field, while the goods total, the invoice fee and the grand total
        // are shown straight from it.
        override fun onGetOrderWriteContent(orderWriteContentBean: OrderWriteContentBean) {
            this@OrderWriteActivity.orderWriteContentBean = orderWriteContentBean
            tv_order_write_goods_money.text = "¥ ${orderWriteContentBean.goodMoney}"
            tv_order_write_ticket_money.text = "¥ ${orderWriteContentBean.fapiao}"
            tv_include_order_write_bottom_money.text = orderWriteContentBean.summoney
        }

        // A failed price request leaves the previously shown totals in place.
        override fun onFail(msg: String) {
        }
    })

    /**
     * 订单填写地址获取
     */
    private val orderWriteAddressPresenter = OrderWriteAddressPresenter(object : OrderWriteAddressView {
        // The default address is converted field by field into the same bean type the address
        // picker returns, with numeric ids turned into strings, so the submit handler reads one
        // shape for both.
        override fun onGetOrderWriteAddress(orderWriteAddressBean: OrderWriteAddressBean) {
            myAddressBean = MyAddressBean.AdressListBean()
            myAddressBean?.adressId = orderWriteAddressBean.adressId.toString()
            myAddressBean?.name = orderWriteAddressBean.name
            myAddressBean?.phone = orderWriteAddressBean.phone
            myAddressBean?.pname = orderWriteAddressBean.pname
            myAddressBean?.pid = orderWriteAddressBean.pid.toString()
            myAddressBean?.cname = orderWriteAddressBean.cname
            myAddressBean?.cid = orderWriteAddressBean.cid.toString()
            myAddressBean?.aname = orderWriteAddressBean.aname
            myAddressBean?.aid = orderWriteAddressBean.aid.toString()
            myAddressBean?.adress = orderWriteAddressBean.adress
            // The empty-address row is hidden and the filled one shown, and the address line is
            // province, city, district and street joined with no separators.
            ll_order_write_no_address.visibility = View.GONE
            ll_order_write_address.visibility = View.VISIBLE
            tv_order_write_address_name.text = orderWriteAddressBean.name
            tv_order_write_address_phone.text = orderWriteAddressBean.phone
            tv_order_write_address_address.text = "${orderWriteAddressBean.pname}${orderWriteAddressBean.cname}${orderWriteAddressBean.aname}${orderWriteAddressBean.adress}"
        }

        override fun onFail(msg: String) {
        }
    })

    /**
     * 订单提交
     */
    private var orderDownPresenter = OrderDownPresenter(object : OrderDownView {
        // Online payment, pay type 0, goes on to the payment screen with the new order id and
        // amount. The other pay types only show a success toast. This screen closes in both cases.
        override fun downOrder(orderDownBean: OrderDownBean) {
            if (payType == 0) {
                val intent = Intent(this@OrderWriteActivity, OrderPayActivity::class.java)
                intent.putExtra("orderId", orderDownBean.oid.toString())
                intent.putExtra("money", orderDownBean.paymoney)
                startActivity(intent)
            } else {
                showToast(this@OrderWriteActivity, "提交订单成功")
            }
            finish()
        }

        // On failure the screen stays open with all inputs, so the user can submit again after
        // seeing the message.
        override fun onFail(msg: String) {
            showToast(this@OrderWriteActivity, msg)
        }
    })

    /**
     * 发票信息
     */
    private val tickteInfoPresenter = TickteInfoPresenter(object : TicketInfoView {
        override fun onGetTicketInfo(ticketInfoBean: TicketInfoBean) {
            // Only the bean is stored here. It is used later for the invoice id on submit and as
            // the invoice dialog's argument.
            this@OrderWriteActivity.ticketInfoBean = ticketInfoBean
        }

        override fun onFail(msg: String) {
        }
    })

    /**
     * 回到界面 获取开发票信息
     */
    override fun onResume() {
        super.onResume()
        // The invoice info is requested again every time the screen comes back to the front, so
        // invoice details changed elsewhere are picked up before the next dialog or submit.
        tickteInfoPresenter.getTicketInfo()
    }

    /**
     * 获取金额信息
     */
    private fun getMoney() {
        // The goods JSON is built the same way as in the submit handler, so the price request and
        // the order describe the same items and counts.
        val orderNumBeans = ArrayList<OrderNumBean>()
        for (buyNowBean in data) {
            val orderNumBean = OrderNumBean()
            orderNumBean.id = buyNowBean.id.toString()
            orderNumBean.num = buyNowBean.count
            orderNumBeans.add(orderNumBean)
        }
        val pData = Gson().toJson(orderNumBeans)
        var pBill = 0
        // This follows the same rule as the submit handler, where only invoice type 2 gives bill
        // flag 0. The two must stay in step or the shown totals and the submitted order will
        // differ.
        if (ticketType == 2) {
            pBill = 0
        } else {
            pBill = 1
        }
        orderWriteContentPresenter.getOrderWriteContent(pData, pBill)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result changes anything, so backing out of the address picker keeps the
        // current address.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            myAddressBean = data?.getSerializableExtra("addressBean") as MyAddressBean.AdressListBean?
            ll_order_write_no_address.visibility = View.GONE
            ll_order_write_address.visibility = View.VISIBLE
            tv_order_write_address_name.text = myAddressBean?.name
            tv_order_write_address_phone.text = myAddressBean?.phone
            tv_order_write_address_address.text =
                "${myAddressBean?.pname}${myAddressBean?.cname}${myAddressBean?.aname}${myAddressBean?.adress}"
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned selection replaces the current one completely. Its isFill flag decides
            // whether the row reads as entered or is left blank.
            sizeSelectBean = data.getSerializableExtra("data") as SizeSelectBean?
            if (sizeSelectBean?.isFill!!) {
                tv_order_write_size.text = "已录入"
            } else {
                tv_order_write_size.text = ""
            }
        }
    }

    /**
     * A pay-success event closes this screen on the main thread, whatever screen posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(eventPaySuccessMsg: EventPaySuccessMsg) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy still comes before the instance is dropped, so the
        // bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
