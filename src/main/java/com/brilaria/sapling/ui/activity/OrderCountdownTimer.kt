/*
 * Shows the time left to pay in tv_order_detail_time on each tick. When time runs out, it asks the
 * payment time-out presenter to expire the order.
 */
package com.brilaria.sapling.ui.activity

import android.os.CountDownTimer
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.utils.StringUtils

class OrderCountdownTimer(val activity: OrderDetailActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        activity.payTimeOutPresenter.timeOutPay(activity.oid)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Whole days are dropped before formatting. For example, 90,061,000 ms (1 day, 1 h, 1 min,
        // 1 s) leaves 3,661,000 ms and shows 01:01:01.
        var withinDay = millisUntilFinished % (1000 * 60 * 60 * 24)
        var hour = StringUtils.formatStrWithZero((withinDay / (1000 * 60 * 60)).toInt(), 2)
        var min = StringUtils.formatStrWithZero((withinDay % (1000 * 60 * 60) / (1000 * 60)).toInt(), 2)
        // Integer division truncates the seconds, so 1,999 ms shows 00:00:01.
        var second = StringUtils.formatStrWithZero((withinDay % (1000 * 60) / (1000)).toInt(), 2)
        activity.findViewById<TextView>(R.id.tv_order_detail_time).text = "剩余时间  $hour:$min:$second"
    }
}
