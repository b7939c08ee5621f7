/*
 * Same as StartTimePickedListener but owned by StartTimeClickListenerTwo; both target
 * tv_start_time, so the latest pick overwrites the earlier one.
 */
package com.brilaria.sapling.ui.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.brilaria.sapling.R
import com.brilaria.sapling.utils.PickerUtils

import java.text.SimpleDateFormat
import java.util.Date

internal class StartTimePickedListenerTwo(val owner: StartTimeClickListenerTwo) : PickerUtils.onBackDateListener {
    override fun getDate(date: Date) {
        val imm = owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(owner.activity.findViewById<ImageView>(R.id.iv_start_icon_btn).windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        // HH gives 00–23, so a picked 9:30 AM renders as 09点; minutes and seconds are not shown.
        val fm = SimpleDateFormat("yyyy年MM月dd日 HH点")
        owner.activity.findViewById<TextView>(R.id.tv_start_time).text = fm.format(date)
    }
}
