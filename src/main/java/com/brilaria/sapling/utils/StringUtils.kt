package com.brilaria.sapling.utils

/**
 * formatStrWithZore zero-pads, e.g. (7, 3) gives "007"; longer values stay whole.
 */
object StringUtils {
    /**
     * 格式化数字 ,拼0
     */
    fun formatStrWithZore(value: Int, formatLenth: Int) = String.format("%0${formatLenth}d", value)

    /**
     * 格式化小数，保留2位小数
     */
    fun formatStrWithPoint(value: Float, formatLength: Int) = String.format("%.2f", value)

}
