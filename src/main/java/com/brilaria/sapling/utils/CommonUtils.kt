@file:JvmName("CommonUtils")

package com.brilaria.sapling.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.Toast

private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

/** 6 to 16 characters, no white space. */
private val PWD_REGEX = Regex("^\\S{6,16}$")

/**
 * A short toast; nothing for a null or empty message.
 */
@JvmName("showToastOn")
fun Context.showToast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun showToast(context: Context, msg: String?) = context.showToast(msg)

/**
 * A mainland mobile number: 11 digits starting with 13x to 19x.
 */
fun checkPhone(phone: String): Boolean = PHONE_REGEX.matches(phone)

@JvmName("checkPhoneOf")
fun String.checkPhone(): Boolean = checkPhone(this)

/**
 * A login password of 6 to 16 characters ("请输入6-16位密码").
 */
fun checkPwd(pwd: String): Boolean = PWD_REGEX.matches(pwd)

@JvmName("checkPwdOf")
fun String.checkPwd(): Boolean = checkPwd(this)

/**
 * dp converted to whole pixels for this screen's density, rounded.
 */
fun dp2px(context: Context, dp: Int): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics) + 0.5f).toInt()

@JvmName("dp2pxOf")
fun Context.dp2px(dp: Int): Int = dp2px(this, dp)

/**
 * The screen width in pixels.
 */
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * The height in pixels of the display the activity's window is on (without the navigation bar).
 */
fun Activity.getScreenHeight(): Int {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}
