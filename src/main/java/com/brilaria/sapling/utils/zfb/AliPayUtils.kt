package com.brilaria.sapling.utils.zfb

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.brilaria.sapling.bean.EventPaySuccessMsg
import org.greenrobot.eventbus.EventBus

object AliPayUtils {

    /**
     * Pays with the signed order string from the server (ZfbPayBean.mySign). PayTask blocks while
     * the Alipay app or page is shown, so it runs on its own thread; the result comes back on the
     * main thread: resultStatus "9000" posts EventPaySuccessMsg and calls onPay, anything else onFail
     * with the memo (or a description of the status when the memo is empty).
     */
    fun pay(activity: Activity, sign: String?, callBack: ZfbPayResultCallBack) {
        val mainHandler = Handler(Looper.getMainLooper())
        if (TextUtils.isEmpty(sign)) {
            mainHandler.post { callBack.onFail("支付信息为空") }
            return
        }
        Thread {
            val result: Map<String, String>? = try {
                PayTask(activity).payV2(sign, true)
            } catch (e: Exception) {
                null
            }
            val status = result?.get("resultStatus")
            val memo = result?.get("memo")
            mainHandler.post {
                if (status == "9000") {
                    EventBus.getDefault().post(EventPaySuccessMsg())
                    callBack.onPay()
                } else {
                    callBack.onFail(if (TextUtils.isEmpty(memo)) describe(status) else memo)
                }
            }
        }.start()
    }

    private fun describe(status: String?): String = when (status) {
        "8000", "6004" -> "支付结果确认中"
        "6001" -> "支付已取消"
        "6002" -> "网络连接出错"
        "5000" -> "重复请求"
        else -> "支付失败"
    }
}
