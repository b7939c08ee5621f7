package com.brilaria.sapling.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

/**
 * Lets the user pick a day, and then an hour when asked, and hands the result to listener.
 */
class PickerUtils(private val context: Context, private val listener: onBackDateListener) {

    interface onBackDateListener {
        fun getDate(date: Date)
    }

    /**
     * Shows a date picker titled title, starting at today. Without withHour the picked day is
     * reported at 00:00:00; with it a 24-hour time picker follows and the day is reported at the
     * picked hour and minute. Cancelling either picker reports nothing.
     */
    fun getDate(title: String, withHour: Boolean) {
        val now = Calendar.getInstance()
        val dialog = DatePickerDialog(context, { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance()
            picked.clear()
            picked.set(year, month, dayOfMonth, 0, 0, 0)
            if (withHour) {
                getHour(title, picked)
            } else {
                listener.getDate(picked.time)
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        dialog.setTitle(title)
        dialog.show()
    }

    private fun getHour(title: String, day: Calendar) {
        val now = Calendar.getInstance()
        val dialog = TimePickerDialog(context, { _, hourOfDay, minute ->
            day.set(Calendar.HOUR_OF_DAY, hourOfDay)
            day.set(Calendar.MINUTE, minute)
            listener.getDate(day.time)
        }, now.get(Calendar.HOUR_OF_DAY), 0, true)
        dialog.setTitle(title)
        dialog.show()
    }
}
