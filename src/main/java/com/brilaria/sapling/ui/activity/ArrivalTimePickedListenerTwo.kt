/*
 * Same as ArrivalTimePickedListener, except its owner is ArrivalTimeClickListenerTwo; both write
 * the same text view, so the last pick to arrive wins.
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

internal class ArrivalTimePickedListenerTwo(val owner: ArrivalTimeClickListenerTwo) : PickerUtils.onBackDateListener {
    override fun getDate(date: Date) {
        val imm = owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(owner.activity.findViewById<ImageView>(R.id.iv_override_icon_btn).windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        // The pattern keeps only year, month and day in the default time zone, so any time of day
        // in the date is dropped.
        val fm = SimpleDateFormat("yyyy年MM月dd日");
        owner.activity.findViewById<TextView>(R.id.tv_override_time).text = fm.format(date)
    }
}
