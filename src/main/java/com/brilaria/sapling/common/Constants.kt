package com.brilaria.sapling.common

object Constants {
    /** The key of the DES encoding of every request's "str" field; the server decodes with the same key. */
    const val DESKEY = "Sapl1ng8"

    /** Order statuses as the server sends them. */
    const val ORDER_STATUS_UNPAY = "0"
    const val ORDER_STATUS_UNSEND = "1"
    const val ORDER_STATUS_SEND = "2"
    const val ORDER_STATUS_COMPLETE = "3"
    const val ORDER_STATUS_BUYER_CANCLE = "4"
    const val ORDER_STATUS_SALER_CANCLE = "5"

    /** Where recorded videos are saved. */
    val VIDEO_CACHE: String = android.os.Environment.getExternalStorageDirectory().absolutePath + "/sapling/video"
}
