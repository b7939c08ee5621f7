/*
 * Collects a shipment's vehicle, driver, route and timing details, checks them, and sends them
 * through OrderSendPresenter for the order whose id came in the launching Intent. The layout,
 * title and listeners are supplied through BaseActivity overrides. The submit listener validates
 * fields in a fixed order and stops at the first problem with a toast. Four date-picker handlers
 * fill the two time fields, which are read back as formatted text at submit. The presenter answers
 * through the OrderSendView callbacks: success returns result code 17 and closes, failure shows
 * the message and unlocks the submit button.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.brilaria.sapling.R
import com.brilaria.sapling.mvp.presenter.OrderSendPresenter
import com.brilaria.sapling.mvp.view.OrderSendView
import com.brilaria.sapling.utils.PickerUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_fill_transfer_info.*
import java.text.SimpleDateFormat
import java.util.Date

class FillTransferInfoActivity : BaseActivity(), OrderSendView {

    /**
     * The presenter holds this activity as its view, so its results arrive through onSendOrder and
     * onFail below.
     */
    private var orderSendPresenter = OrderSendPresenter(this)

    /**
     * Success path: shows the presenter's message, returns result code 17 with an empty Intent to
     * the caller, and closes. The submit button stays disabled because the screen is ending.
     */
    override fun onSendOrder(info: String) {
        showToast(this, info)
        setResult(17, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_fill_transfer_info

    override fun initData() {

    }

    override fun initView() {
        tv_title.text = "填写货运信息"
        v_sp_line.visibility = View.GONE
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        // Checks run in this order: plate, phone present, phone shape, origin, destination, start
        // time, arrival time. The first failure shows a toast and returns without sending. The
        // middle stop is never checked, so it may be sent empty.
        tv_transfer_send_commit.setOnClickListener {
            if (TextUtils.isEmpty(et_car_number.text.toString().trim())) {
                showToast(this, "请输入车牌号")
                return@setOnClickListener
            }

            // 手机号码判断
            if (TextUtils.isEmpty(et_driver_tel.text.toString().trim())) {
                showToast(this, "请输入司机电话")
                return@setOnClickListener
            }

            // The phone is accepted only when the trimmed text is exactly 11 characters and starts
            // with "1". For example, "13800000000" passes, while "1380000000" (10 chars) and
            // "23800000000" fail.
            if (et_driver_tel.text.toString().trim().length == 11 && et_driver_tel.text.toString().trim().startsWith("1")) {

            } else {
                showToast(this, "请输入正确的手机号")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_start_place.text.toString().trim())) {
                showToast(this, "请输入起运地")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(et_density_place.text.toString().trim())) {
                showToast(this, "请输入目的地")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(tv_start_time.text.toString().trim())) {
                showToast(this, "请选择出发时间")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(tv_override_time.text.toString().trim())) {
                showToast(this, "请选择预计到达时间")
                return@setOnClickListener
            }

            // getStringExtra yields null when the caller put no "id" extra.
            val id = intent.getStringExtra("id")
            // Disabling the button here blocks repeat taps while the request is in flight; only
            // onFail turns it back on.
            tv_transfer_send_commit.isEnabled = false
            // Argument order is id, plate, phone, origin, middle stop, destination, start time,
            // arrival time, all trimmed. The times are the formatted strings shown on screen, not
            // Date values.
            orderSendPresenter.sendOrder(id,
                    et_car_number.text.toString().trim(),
                    et_driver_tel.text.toString().trim(),
                    et_start_place.text.toString().trim(),
                    et_middle_place.text.toString().trim(),
                    et_density_place.text.toString().trim(),
                    tv_start_time.text.toString().trim(),
                    tv_override_time.text.toString().trim())
        }

        iv_start_icon_btn.setOnClickListener {
            PickerUtils(mActivity as Context, object : PickerUtils.onBackDateListener {
                override fun getDate(date: Date) {
                    //隐藏软盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Any view attached to this window gives the same token, so the keyboard
                    // closes whichever field had focus.
                    imm.hideSoftInputFromWindow(iv_start_icon_btn.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // The start time keeps the hour but drops minutes, so a pick at 14:30 shows
                    // hour 14.
                    val sdf = SimpleDateFormat("yyyy年MM月dd日 HH点")
                    tv_start_time.text = sdf.format(date)
                }
            }).getDate("选择开始时间", true)
        }

        // This repeats the icon's handler for ll_start_icon_btn, so tapping either view picks the
        // start time.
        ll_start_icon_btn.setOnClickListener {
            PickerUtils(mActivity as Context, object : PickerUtils.onBackDateListener {
                override fun getDate(date: Date) {
                    //隐藏软盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(iv_start_icon_btn.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    val sdf = SimpleDateFormat("yyyy年MM月dd日 HH点")
                    tv_start_time.text = sdf.format(date)
                }
            }).getDate("选择开始时间", true)
        }

        iv_override_icon_btn.setOnClickListener {
            PickerUtils(mActivity as Context, object : PickerUtils.onBackDateListener {
                override fun getDate(date: Date) {
                    //隐藏软盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(iv_override_icon_btn.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // The arrival time keeps only the day, unlike the start time, so the two
                    // strings sent have different granularity.
                    val sdf = SimpleDateFormat("yyyy年MM月dd日")
                    tv_override_time.text = sdf.format(date)
                }
            }).getDate("选择预计到达时间", false)
        }

        // This repeats the arrival icon's handler for ll_override_icon_btn.
        ll_override_icon_btn.setOnClickListener {
            PickerUtils(mActivity as Context, object : PickerUtils.onBackDateListener {
                override fun getDate(date: Date) {
                    //隐藏软盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(iv_override_icon_btn.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    val sdf = SimpleDateFormat("yyyy年MM月dd日")
                    tv_override_time.text = sdf.format(date)
                }
            }).getDate("选择预计到达时间", false)
        }

    }

    /**
     * Failure path: re-enabling the button lets the user correct input and submit again, and the
     * entered fields are left as they are.
     */
    override fun onFail(msg: String) {
        showToast(this, msg)
        tv_transfer_send_commit.isEnabled = true
    }

}
