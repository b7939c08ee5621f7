package com.brilaria.sapling.utils.zfb

/**
 * The outcome of an Alipay payment, reported on the main thread.
 */
interface ZfbPayResultCallBack {
    /** Alipay reported success (resultStatus "9000"). */
    fun onPay()

    /** Any other outcome; msg is Alipay's memo or a description of the status. */
    fun onFail(msg: String?)
}
