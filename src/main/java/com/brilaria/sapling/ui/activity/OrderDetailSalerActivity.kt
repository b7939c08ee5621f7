/*
 * Shows one order from the seller's side and drives the seller's actions on it. The order id and
 * an optional message id come from the launching intent. initData asks OrderDetailPresenter for
 * the detail, and onGetOrderDetail stores it in orderDetailBean, fills the labels, picks which
 * bottom buttons show for the order's status and refills the goods list. The button handlers read
 * orderDetailBean again to choose between editing the price, confirming shipment, picking a
 * quarantine report image or opening a chat. Each successful send, price edit or report upload
 * calls getData again, so the screen is rebuilt from the server's reply rather than patched in
 * place.
 */
package com.brilaria.sapling.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.OrderGoodsSalerAdapter
import com.brilaria.sapling.bean.OrderDetailBean
import com.brilaria.sapling.bean.QuarantineReportUploadBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.custom.dialog.LoadingDialog
import com.brilaria.sapling.custom.dialog.OrderEditPriceDialog
import com.brilaria.sapling.mvp.presenter.OrderDetailPresenter
import com.brilaria.sapling.mvp.presenter.OrderEditPreicePresenter
import com.brilaria.sapling.mvp.presenter.OrderSendPresenter
import com.brilaria.sapling.mvp.presenter.QuarantineReportUploadPresenter
import com.brilaria.sapling.mvp.view.OrderDetailView
import com.brilaria.sapling.mvp.view.OrderEditPriceView
import com.brilaria.sapling.mvp.view.OrderSendView
import com.brilaria.sapling.mvp.view.QuarantineReportUploadView
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.photocrop.CropImageUtils
import com.brilaria.sapling.utils.showToast

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_detail_saler.*

import top.zibin.luban.Luban

/**
 * Acts as the view for four presenters at once, so one onFail serves the detail load, the
 * shipment, the price edit and the report upload alike.
 */
class OrderDetailSalerActivity : BaseActivity(), OrderDetailView, OrderSendView, OrderEditPriceView, QuarantineReportUploadView {


    /**
     * Filled from the required "oid" extra and passed unchanged to every presenter call and to
     * FillTransferInfoActivity.
     */
    private var oid = ""
    /**
     * Stays empty unless the launching intent carries "msgId". It is sent along with every detail
     * request.
     */
    private var msgId = ""
    /**
     * Each presenter is built with this activity as its view, so results come back through the
     * matching on* callbacks below.
     */
    private var orderDetailPresenter = OrderDetailPresenter(this)
    private var orderSendPresenter = OrderSendPresenter(this)
    private var orderEditPreicePresenter = OrderEditPreicePresenter(this)
    /**
     * Only the dialog from the latest uploadReport call is held here, so only that one can be
     * dismissed by the upload callbacks.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays null until the first detail arrives. The click handlers read it through safe calls, so
     * taps made before then match no branch.
     */
    var orderDetailBean: OrderDetailBean? = null
    /**
     * Assigned only in showEditPriceDialog. Reading it earlier throws
     * UninitializedPropertyAccessException, and onEditOrderPrice reads it.
     */
    private lateinit var orderEditPriceDialog: OrderEditPriceDialog

    /**
     * The same list object goes to the adapter in initView and is cleared and refilled in
     * onGetOrderDetail, followed by notifyDataSetChanged.
     */
    private var data = ArrayList<OrderDetailBean.MesDetailBean.GoodDetailBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // getStringExtra returns a platform type, so a missing "oid" extra makes this assignment
        // to a non-null String throw.
        oid = intent.getStringExtra("oid")
        if (intent.hasExtra("msgId")) {
            msgId = intent.getStringExtra("msgId")
        }
        // The extras are read before this super call, so oid and msgId are already set for any
        // work the call starts.
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        rv_order_detail_saler_goods_list.layoutManager = LinearLayoutManager(this)
        rv_order_detail_saler_goods_list.adapter = OrderGoodsSalerAdapter(data)
    }

    override fun setListener() {
        tv_item_sale_order_item_bottom_left.setOnClickListener {
            // A backStatus of "1" disables the left button for every status. With no detail loaded
            // the safe-call chain yields null, which is not "1", so the when below still runs.
            if (orderDetailBean?.mesDetail?.first()?.backStatus != "1") {
                // The template turns the status into text, so a missing detail becomes "null",
                // which falls through without crashing.
                when ("${orderDetailBean?.mesDetail?.first()?.status}") {

                    Constants.ORDER_STATUS_UNPAY, Constants.ORDER_STATUS_UNSEND -> {
                        // Request code 10000 is the one onActivityResult checks before taking the
                        // first "select_result" path.
                        getCameraPhotoPermission(this@OrderDetailSalerActivity) {
                            CropImageUtils.getInstance().chooseImage(this@OrderDetailSalerActivity, 10000)
                        }
                    }
                    Constants.ORDER_STATUS_SEND, Constants.ORDER_STATUS_COMPLETE -> {
                        // Sent and completed orders open the quarantine report list instead of
                        // picking an image.
                        startActivity(Intent(this@OrderDetailSalerActivity, QuarantineReportActivity::class.java))
                    }
                }
            }
        }

        tv_item_sale_order_item_bottom_middle.setOnClickListener {
            when ("${orderDetailBean?.mesDetail?.first()?.status}") {

                // Every status here, and COMPLETE below, maps to an empty block, so a tap on the
                // middle button has no effect.
                Constants.ORDER_STATUS_UNPAY,
                Constants.ORDER_STATUS_UNSEND,
                Constants.ORDER_STATUS_SEND,
                Constants.ORDER_STATUS_BUYER_CANCLE -> {
                }
                Constants.ORDER_STATUS_COMPLETE -> {
                }
            }
        }
        ib_order_detail_back.setOnClickListener { onBackPressed() }
        tv_item_sale_order_item_bottom_right.setOnClickListener {
            // Only UNPAY and UNSEND act on the right button. Other statuses fall through silently,
            // and onGetOrderDetail hides the button for them.
            when ("${orderDetailBean?.mesDetail?.first()?.status}") {

                Constants.ORDER_STATUS_UNPAY -> {
                    showEditPriceDialog(oid)
                }
                Constants.ORDER_STATUS_UNSEND -> {
                    // An orderType of "1" confirms shipment straight away with all seven transfer
                    // fields empty. Any other type first collects transfer details in
                    // FillTransferInfoActivity under request code 19.
                    if (orderDetailBean?.mesDetail?.first()?.orderType == "1") {
                        orderSendPresenter.sendOrder(oid, "", "", "", "", "", "", "")
                    } else
                        startActivityForResult(
                                Intent(mActivity, FillTransferInfoActivity::class.java).putExtra("id", oid)
                                , 19)
                }
            }
        }

        // Both the icon and its surrounding row open the same picker: 0 for the start time, 1 for
        // the arrival time.
        iv_start_icon_btn.setOnClickListener { setTime(0) }
        ll_start_icon_btn.setOnClickListener { setTime(0) }
        iv_override_icon_btn.setOnClickListener { setTime(1) }
        ll_override_icon_btn.setOnClickListener { setTime(1) }
        tv_item_sale_order_item_bottom_msg.setOnClickListener {
            // Nothing happens before the detail has loaded.
            if (orderDetailBean == null) return@setOnClickListener
            val map = HashMap<String, String>()
            // These !! calls throw a NullPointerException while recPhone, buyuserid or
            // buyusernick are null.
            map["phone"] = orderDetailBean?.mesDetail?.first()?.recPhone!!
            RongIMManager.startConversationWithData(this,
                    orderDetailBean?.mesDetail?.first()?.buyuserid!!,
                    orderDetailBean?.mesDetail?.first()?.buyusernick!!,
                    map)
        }
    }

    /**
     * Picks the shipping start time (0) or the expected arrival date (1).
     */
    private fun setTime(type: Int) {
        if (type == 0) {
            // A new listener is built on each call and its onClick is invoked directly with the
            // icon view, as if that icon had been tapped.
            StartTimeClickListener(this).onClick(iv_start_icon_btn)
        } else {
            ArrivalTimeClickListener(this).onClick(iv_override_icon_btn)
        }
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        // msgId is empty when the intent had no "msgId" extra.
        orderDetailPresenter.getOrderDetail(oid, msgId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_saler
    }

    override fun setStateBar() {
        ImmersionBar.with(this).statusBarDarkFont(false, 1f).init()
    }

    private fun showEditPriceDialog(orderId: String) {
        // Each call builds a new dialog and overwrites the field. The entered price reaches the
        // presenter as text through it.toString().
        orderEditPriceDialog = OrderEditPriceDialog(this)
        orderEditPriceDialog.show()
        orderEditPriceDialog.setOnOrderEditPriceListener {
            orderEditPreicePresenter.editOrderPrice(orderId, it.toString())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Several paths can upload here: a 10000 result with RESULT_OK, or any path CropImageUtils
        // reports below. A 19 result with data only reloads the detail.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // Uses only the first selected path. A missing extra or an empty list throws here.
            uploadReport(oid, data?.getStringArrayListExtra("select_result")?.get(0)!!)
        }
        if (requestCode == 19 && data != null) {
            initData()
        }
        // Every result, whatever its request code, also goes to CropImageUtils, which calls back
        // only for the photo, pick or crop results it handles.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, object : CropImageUtils.OnResultListener {
            override fun takePhotoFinish(path: String) {
                uploadReport(oid, path)
            }

            override fun selectPictureFinish(path: String?) {
                // A null path throws here because of the !!, and the same holds for the crop
                // callback below.
                uploadReport(oid, path!!)
            }

            override fun cropPictureFinish(path: String?) {
                uploadReport(oid, path!!)
            }
        })
    }

    /**
     * Each call shows a new loading dialog and replaces the previous reference.
     */
    private fun uploadReport(orderId: String, img: String) {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
        // Compression runs on the io scheduler and the upload request is made back on the main
        // thread. The loading dialog shown above is dismissed by onUploadQuarantineReport or
        // onFail, or by the error handler below when compression fails.
        Flowable.just(img)
                .observeOn(Schedulers.io())
                .map {
                    // Luban compresses the image at the given path on the io thread, and the
                    // compressed file is what reaches the presenter.
                    Luban.with(this@OrderDetailSalerActivity)
                            .load(it)
                            .get(it)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The presenter field is declared near the end of the class, but property
                    // initializers run at construction, so it is already set here.
                    quarantineReportUploadPresenter.uploadQuarantineReport(orderId, it)
                }, {
                    loadingDialog?.dismiss()
                    showToast(this, "图片处理失败，请重新选择照片")
                })
    }

    @SuppressLint("SetTextI18n")
    override fun onGetOrderDetail(orderDetailBean: OrderDetailBean) {
        // Stored so the click handlers can read the current status, order type and buyer fields.
        this.orderDetailBean = orderDetailBean

        tv_order_detail_saler_name.text = orderDetailBean.mesDetail.first().recName
        tv_order_detail_saler_phone.text = orderDetailBean.mesDetail.first().recPhone
        tv_order_detail_saler_address.text = orderDetailBean.mesDetail.first().adress
        tv_order_detail_saler_order_no.text = orderDetailBean.mesDetail.first().formoid
        tv_order_detail_saler_order_time.text = orderDetailBean.mesDetail.first().downTime
        var payType = ""
        // Codes 0, 1 and 3 to 6 map to a label. Code 2 or any other value leaves payType empty, so
        // the label shows blank.
        when (orderDetailBean.mesDetail.first().payWay) {
            0 -> {
                payType = "微信"
            }
            1 -> {
                payType = "支付宝"
            }
            3 -> {
                payType = "余额支付"
            }
            4 -> {
                payType = "线下转账"
            }
            5 -> {
                payType = "垫资"
            }
            6 -> {
                payType = "银联"
            }
        }
        tv_order_detail_saler_pay_type.text = payType
        tv_order_detail_saler_pay_time.text = orderDetailBean.mesDetail.first().payTime
        // Null or empty payTime shows the unpaid placeholder instead of a blank field.
        if (orderDetailBean.mesDetail.first().payTime.isNullOrEmpty()) {
            tv_order_detail_saler_pay_time.text = "未支付"
        } else {
            tv_order_detail_saler_pay_time.text = orderDetailBean.mesDetail.first().payTime
        }
        tv_order_detail_saler_ticket.text = orderDetailBean.mesDetail.first().head
        tv_order_detail_saler_ticket_money.text = "¥" + orderDetailBean.mesDetail.first().fapiaoMoney
        tv_order_detail_saler_other.text = orderDetailBean.mesDetail.first().leaveMessage
        tv_order_detail_saler_money.text = "¥" + orderDetailBean.mesDetail.first().sumMoney
        tv_order_detail_saler_real_money.text = "¥" + orderDetailBean.mesDetail.first().inMoney

        // Each dimension keeps its prefix label and shows a placeholder when the value is empty,
        // so no row ever appears bare.
        tv_include_detail_height.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().oheight)) {
            "高度: ${orderDetailBean.mesDetail.first().oheight}"
        } else {
            "高度: 暂无"
        }
        tv_include_detail_crown.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().ocrown)) {
            "冠幅: ${orderDetailBean.mesDetail.first().ocrown}"
        } else {
            "冠幅: 暂无"
        }
        tv_include_detail_breath.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().oleft)) {
            "胸径: ${orderDetailBean.mesDetail.first().oleft}"
        } else {
            "胸径: 暂无"
        }
        tv_include_detail_diameter.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().obottom)) {
            "地径: ${orderDetailBean.mesDetail.first().obottom}"
        } else {
            "地径: 暂无"
        }
        tv_include_detail_miter.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().omj)) {
            "米径: ${orderDetailBean.mesDetail.first().omj}"
        } else {
            "米径: 暂无"
        }
        tv_include_detail_canopy.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().otop)) {
            "蓬径: ${orderDetailBean.mesDetail.first().otop}"
        } else {
            "蓬径: 暂无"
        }
        tv_include_detail_branch.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().omore)) {
            "分支点: ${orderDetailBean.mesDetail.first().omore}"
        } else {
            "分支点: 暂无"
        }
        tv_include_detail_shape.text = if (!TextUtils.isEmpty(orderDetailBean.mesDetail.first().ofrom)) {
            "苗木形态: ${orderDetailBean.mesDetail.first().ofrom}"
        } else {
            "苗木形态: 暂无"
        }
        // Soil, packing and buyer message fall back to the same placeholder text when empty.
        tv_order_detail_saler_soil.text = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().soil)) {
            "暂无"
        } else {
            orderDetailBean.mesDetail.first().soil
        }
        tv_order_detail_saler_wrap.text = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().pack)) {
            "暂无"
        } else {
            orderDetailBean.mesDetail.first().pack
        }
        tv_order_detail_saler_other.text = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().leaveMessage)) {
            "暂无"
        } else {
            orderDetailBean.mesDetail.first().leaveMessage
        }

        // status.toInt() throws NumberFormatException for non-numeric text. For example, status
        // "2" passes the check below and shows the transport panel, while "1" hides it.
        val status = "${orderDetailBean.mesDetail.first().status}"
        if (status.toInt() > 1) {
            v_trans_info.visibility = View.VISIBLE
            //******************* 运输信息 ***********************
            setText(et_car_number, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().carid)) {
                ""
            } else {
                orderDetailBean.mesDetail.first().carid
            }, enable = status.toInt() == 1)

            setText(et_driver_tel, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().phone)) {
                ""
            } else {
                orderDetailBean.mesDetail.first().phone
            }, enable = status.toInt() == 1)
            setText(et_start_place, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().start)) {
                ""
            } else {
                orderDetailBean.mesDetail.first().start
            }, enable = status.toInt() == 1)
            setText(et_middle_place, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().center)) {
                ""
            } else {
                orderDetailBean.mesDetail.first().center
            }, enable = status.toInt() == 1)
            setText(et_density_place, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().end)) {
                ""
            } else {
                orderDetailBean.mesDetail.first().end
            }, enable = status.toInt() == 1)
            // Status is above 1 here, so the else path runs: the time icons are hidden and both
            // times are filled read-only.
            if (status.toInt() == 1) {
                iv_start_icon_btn.visibility = View.VISIBLE
                tv_start_time.setBackgroundColor(Color.WHITE)
                iv_override_icon_btn.visibility = View.VISIBLE
                tv_override_time.setBackgroundColor(Color.WHITE)
            } else {
                iv_start_icon_btn.visibility = View.GONE
                tv_start_time.setBackgroundColor(Color.TRANSPARENT)
                iv_override_icon_btn.visibility = View.GONE
                tv_override_time.setBackgroundColor(Color.TRANSPARENT)
                setText(tv_start_time, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().timeS)) {
                    ""
                } else {
                    orderDetailBean.mesDetail.first().timeS
                }, enable = status.toInt() == 1)


                setText(tv_override_time, info = if (TextUtils.isEmpty(orderDetailBean.mesDetail.first().timeE)) {
                    ""
                } else {
                    orderDetailBean.mesDetail.first().timeE
                }, enable = status.toInt() == 1)
            }
        } else {
            v_trans_info.visibility = View.GONE
        }
        when {
            // A backStatus of "0" is checked before any status, so an order that is refunding
            // shows only the contact button whatever its status. The first matching branch wins.
            !TextUtils.isEmpty(orderDetailBean.mesDetail.first().backStatus) && orderDetailBean.mesDetail.first().backStatus == "0" -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_unrecive)
                tv_order_detail_saler_status.text = "退款中"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.GONE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.GONE
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
            }
            // For a status that no branch matches, the image, status text and button visibility
            // keep their earlier values.
            status == Constants.ORDER_STATUS_UNPAY -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_stauts_unpay)
                tv_order_detail_saler_status.text = "等待付款"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.GONE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
                tv_item_sale_order_item_bottom_right.text = "编辑价格"
            }
            status == Constants.ORDER_STATUS_UNSEND -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_unrecive)
                tv_order_detail_saler_status.text = "已付款"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.VISIBLE
                // UNSEND shows the report upload on the left and shipment confirmation on the
                // right, matching the two branches the click handlers take for this status.
                tv_item_sale_order_item_bottom_left.text = "上传检疫报告"
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
                tv_item_sale_order_item_bottom_right.text = "确认发货"
            }
            status == Constants.ORDER_STATUS_SEND -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_unrecive)
                tv_order_detail_saler_status.text = "等待收货"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.GONE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.GONE
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
            }
            status == Constants.ORDER_STATUS_COMPLETE -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_complete)
                tv_order_detail_saler_status.text = "已完成"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.GONE
                // COMPLETE keeps the left button, which the left handler routes to
                // QuarantineReportActivity rather than the image picker.
                tv_item_sale_order_item_bottom_left.text = "上传检疫报告"
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
            }
            status == Constants.ORDER_STATUS_BUYER_CANCLE -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_complete)
                tv_order_detail_saler_status.text = "已取消"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.GONE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.GONE
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
            }
            status == Constants.ORDER_STATUS_SALER_CANCLE -> {
                iv_order_detail_saler_status.setImageResource(R.mipmap.img_status_complete)
                tv_order_detail_saler_status.text = "已退款"
                tv_item_sale_order_item_bottom_msg.visibility = View.VISIBLE
                tv_item_sale_order_item_bottom_left.visibility = View.GONE
                tv_item_sale_order_item_bottom_middle.visibility = View.GONE
                tv_item_sale_order_item_bottom_right.visibility = View.GONE
                tv_item_sale_order_item_bottom_msg.text = "联系买家"
            }
        }

        // Clearing before adding keeps goods from an earlier load from piling up when the detail
        // is fetched again.
        data.clear()
        data.addAll(orderDetailBean.mesDetail.first().goodDetail)
        rv_order_detail_saler_goods_list.adapter?.notifyDataSetChanged()
    }

    /**
     * 填充并使不可编辑
     * @param tv
     * @param info
     */
    fun setText(tv: TextView, info: String, enable: Boolean) {
        // The enabled path only restyles and enables the field and leaves its text unchanged. Only
        // the disabled path writes info.
        if (enable) {
            tv.setBackgroundColor(Color.WHITE)
            tv.isEnabled = true
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT)
            tv.isEnabled = false

            tv.text = info
        }
    }

    /**
     * Confirming shipment reloads the detail so the new status rebuilds the buttons and the
     * transport panel.
     */
    override fun onSendOrder(info: String) {
        getData()
    }

    /**
     * The presenter's message is shown, the open price dialog is closed, and the detail is fetched
     * again so the new amounts appear.
     */
    override fun onEditOrderPrice(info: String) {
        showToast(this, info)
        if (orderEditPriceDialog.isShowing)
            orderEditPriceDialog.dismiss()
        getData()
    }

    private var quarantineReportUploadPresenter = QuarantineReportUploadPresenter(this)
    /**
     * The loading dialog from uploadReport is dismissed only after the reload request is made.
     */
    override fun onUploadQuarantineReport(quarantineReportUploadBean: QuarantineReportUploadBean) {
        showToast(this, "上传成功")
        getData()
        loadingDialog?.dismiss()

    }

    /**
     * One handler for failures from all four presenters. It dismisses the upload's loading dialog
     * if one was ever created.
     */
    override fun onFail(msg: String) {
        showToast(this, msg)
        loadingDialog?.dismiss()

    }

}
