package com.brilaria.sapling.utils

/**
 * formatStrWithZero zero-pads, e.g. (7, 3) gives "007"; longer values stay whole.
 */
object StringUtils {
    /**
     * 格式化数字 ,拼0
     */
    fun formatStrWithZero(value: Int, formatLength: Int) = String.format("%0${formatLength}d", value)

    /**
     * 格式化小数，保留2位小数
     */
    fun formatStrWithPoint(value: Float, formatLength: Int) = String.format("%.2f", value)

}
